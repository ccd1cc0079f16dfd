package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.saveAs;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import app.MenuItemFactory;
import app.menu.handlers.PresentationItem;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.JobRunner;
import app.ui.property.ModelChangeHandler;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jutil.FileLocks;
import net.dalvavo.jomt.jutil.PluginSettings;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.project.Project;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project saved by another run of the program (a process of its own, which drew its diagrams and
 * the mind map as the user does)
 * opens behind Open's check with its diagrams' shapes and its map's topics, and a locked one opens
 * read-only.
 */
@Timeout(value = 240, unit = TimeUnit.SECONDS)
class ReopenProjectTest {

	/** The other run: a class diagram with three classes and an association, a use case diagram and a map, saved. */
	public static void main(String[] args) throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		DiagramView classes = OnDiagram.newDiagram("Create Class Diagram");
		ClassifierPresentation a = OnDiagram.place(classes, "CreateClassMode", 50, 40);
		ClassifierPresentation b = OnDiagram.place(classes, "CreateClassMode", 250, 40);
		OnDiagram.place(classes, "CreateClassMode", 150, 200);
		OnDiagram.choose(classes, "SetMode%CreateAssociationMode");
		for (ClassifierPresentation box : List.of(a, b)) {
			OnDiagram.drag(classes, box.getArea().getCenterX(), box.getArea().getCenterY(), box.getArea().getCenterX(), box.getArea().getCenterY());
		}
		OnDiagram.newDiagram("Create Use Case Diagram");
		// what the Mind Map item's handler runs once the mind map's licence check has passed
		DiagramView map = OnDiagram.createAndOpen("CreateMindMapDiagramFromPrj");
		MMTopicShape root = ((MMDiagram) map.getDiagram()).getRootTopic();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(map, 250, 250, "Create Child Topic")::doClick);
		OnDiagram.waitFor(() -> root.getChildren().size() == 1, "Create Child Topic");
		SwingUtilities.invokeAndWait(() -> saveAs(new File(args[0])));
		System.exit(0);
	}

	@Test
	void projectSavedByAnotherRunOpensWithItsDiagramsAndMap(@TempDir Path dir) throws Throwable {
		File file = dir.resolve("saved" + ProjectFiles.EXTENSION).toFile();
		Process other = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddalvavo.config.dir=" + dir.resolve("other"),
				ReopenProjectTest.class.getName(), file.getPath()).inheritIO().start();
		assertTrue(other.waitFor(180, TimeUnit.SECONDS) && other.exitValue() == 0, "the other run saved no project");

		Project opened = BehindLicence.openProject(file);
		List<Diagram> diagrams = opened.modelEvent.getElements().stream().filter(Diagram.class::isInstance)
				.map(Diagram.class::cast).collect(Collectors.toList());
		assertEquals(3, diagrams.size(), diagrams.toString());
		UMLDiagram classes = (UMLDiagram) diagrams.stream().filter(d -> d instanceof UMLClassDiagram)
				.findFirst().orElseThrow();
		List<Presentation> shapes = classes.getPresentations();
		assertEquals(3, shapes.stream().filter(ClassifierPresentation.class::isInstance).count());
		assertEquals(1, shapes.stream().filter(AssociationPresentation.class::isInstance).count());
		assertEquals(250.0, ((ClassifierPresentation) shapes.get(1)).getLocation().getX());
		MMDiagram map = (MMDiagram) diagrams.stream().filter(MMDiagram.class::isInstance).findFirst().orElseThrow();
		MMTopicShape root = map.getRootTopic();
		assertEquals(1, root.getChildren().size());

		// both open as tabs, and the recent files keep them when the project is closed
		for (Diagram diagram : List.of(map, classes)) {
			OnDiagram.clickRow(diagram, MouseEvent.BUTTON1, 2);
			OnDiagram.waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView
					&& AppContext.EDITING.getCurrentDiagramView().getDiagram() == diagram, "a double click opening " + diagram.getName());
		}
		assertEquals(4, AppContext.EDITING.getCurrentDiagramView().getCanvas().getItems().stream()
				.filter(PresentationItem.class::isInstance).count());
		// File > New after its check closes the open project, whose open diagrams the recent files keep
		SwingUtilities.invokeAndWait(() -> {
			ClosePrjCommand close = new ClosePrjCommand();
			close.setProject(AppRegistry.modelStore.getCurrent());
			close.execute();
		});
		BehindLicence.newProject();
		String recent = AppRegistry.projects.getRecentDiagrams().get(0);
		assertTrue(recent.contains(EcoreIds.getID(classes)), recent);
	}

	@Test
	void projectOpenedWhileAnEditorIsCurrentShowsItsOwnTree(@TempDir Path dir) throws Throwable {
		File file = dir.resolve("orders" + ProjectFiles.EXTENSION).toFile();
		withClassAndDiagram(BehindLicence.newProject(), "Order");
		SwingUtilities.invokeAndWait(() -> saveAs(file));
		withClassAndDiagram(BehindLicence.newProject(), "Customer");

		Project opened = BehindLicence.openProject(file);
		Model root = (Model) opened.modelEvent.getRootElement();
		assertTrue(OnDiagram.row(root.getOwnedType("Order")) >= 0, "the tree does not show the opened project's class");
		Diagram diagram = (Diagram) opened.modelEvent.getElements().stream().filter(Diagram.class::isInstance).findFirst().orElseThrow();
		OnDiagram.clickRow(diagram, MouseEvent.BUTTON1, 2);
		OnDiagram.waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView
				&& AppContext.EDITING.getCurrentDiagramView().getDiagram() == diagram, "a double click opening its diagram");
		// Save As then writes the opened project
		File copy = dir.resolve("copy" + ProjectFiles.EXTENSION).toFile();
		SwingUtilities.invokeAndWait(() -> saveAs(copy));
		Model copied = (Model) BehindLicence.openProject(copy).modelEvent.getRootElement();
		assertTrue(copied.getOwnedType("Order") != null, "Save As after Open wrote another project");
	}

	@Test
	void saveAsWritesTheNameTypedInItsChooserAsAProjectFileAndAsksBeforeOverwritingIt(@TempDir Path dir) throws Throwable {
		withClassAndDiagram(BehindLicence.newProject(), "Shop");
		for (int pass = 0; pass < 2; pass++) {
			SwingUtilities.invokeLater(() -> saveAs(null));
			JDialog chooser = shownDialog();
			assertEquals("Save", chooser.getTitle());
			assertTrue(OnDiagram.find(chooser, JButton.class, b -> "Save".equals(b.getText())) != null, "the chooser has no Save button");
			OnDiagram.typeFileName(dir.resolve("shop").toFile());
		}
		// the second time the file is there
		JDialog question = shownDialog();
		assertTrue(OnDiagram.find(question, JLabel.class, l -> "The file already exists. Overwrite it?".equals(l.getText())) != null);
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "Yes".equals(b.getText())).doClick());
		SwingUtilities.invokeAndWait(() -> { });
		Model saved = (Model) BehindLicence.openProject(dir.resolve("shop" + ProjectFiles.EXTENSION).toFile()).modelEvent.getRootElement();
		assertTrue(saved.getOwnedType("Shop") != null, "Save As wrote no project as shop");
	}

	@Test
	void saveAsOfANewProjectWithNoDiagramOpensItsChooserInTheCurrentFolderWithNoName(@TempDir Path dir) throws Throwable {
		ProjectModel project = BehindLicence.newProject();
		assertFalse(project.modelEvent.getElements().stream().anyMatch(Diagram.class::isInstance), "the new project has a diagram");
		// the folder of the last project opened or saved
		AppContext.setCurrentDirectory(dir.toString());
		SwingUtilities.invokeLater(() -> saveAs(null));
		JFileChooser chooser = OnDiagram.find(shownDialog(), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(dir.toFile(), chooser.getCurrentDirectory());
			assertEquals("", OnDiagram.find(chooser, JTextField.class, JTextField::isShowing).getText());
			OnDiagram.find(chooser, JButton.class, b -> "Cancel".equals(b.getText())).doClick();
		});
	}

	/** Adds the class to the project and opens a new class diagram's editor, which is then current. */
	private static void withClassAndDiagram(ProjectModel project, String name) throws Exception {
		project.modelEvent.beginTransaction();
		((Model) project.modelEvent.getRootElement()).createOwnedClass(name, false);
		project.modelEvent.endTransaction();
		OnDiagram.createAndOpen("CreateClassDiagramFromPrj");
	}

	@Test
	void lockedProjectOpensReadOnlyAfterTheUserAgrees(@TempDir Path dir) throws Throwable {
		BehindLicence.startProgram();
		File file = BehindLicence.saved(null, dir, "locked", "Order");
		// another program holds the lock (of the lock file beside the project's)
		try (RandomAccessFile other = new RandomAccessFile(file + ".lock", "rw"); FileLock lock = other.getChannel().lock()) {
			LockedOpen open = new LockedOpen(file);
			Thread asking = new Thread(open);
			asking.start();
			JDialog dialog = shownDialog();
			String text = questionText(dialog);
			assertTrue(text.contains("read-only"), text);
			SwingUtilities.invokeAndWait(() -> OnDiagram.find(dialog, JButton.class, b -> "OK".equals(b.getText())).doClick());
			asking.join(60000);
			assertTrue(open.project.isReadOnly(), "the opened project is not read-only");
			assertFalse(open.project.modelEvent.getElements().isEmpty());
			// File > Save behind its check finds the document read-only and says so
			SwingUtilities.invokeLater(OnDiagram::save);
			JDialog told = shownDialog();
			assertTrue(OnDiagram.find(told, JLabel.class, l -> l.getText() != null && l.getText().startsWith("The project is open read-only")) != null);
			SwingUtilities.invokeAndWait(told::dispose);
			// Save As onto the locked file itself, with the lock setting on: the Messages tab of the
			// extra views below the editors says why nothing was saved
			AppSettings.instance.set("file.lock_project_file", true);
			SwingUtilities.invokeLater(() -> saveAs(null));
			OnDiagram.typeFileName(file);
			JDialog question = shownDialog();
			SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "Yes".equals(b.getText())).doClick());
			SwingUtilities.invokeAndWait(() -> { });
			JTextArea messages = OnDiagram.find(BehindLicence.mainMenu().getTopLevelAncestor(), JTextArea.class,
					t -> SwingUtilities.getAncestorNamed("extraViewTabPane", t) != null);
			assertTrue(messages.getText().endsWith("The file could not be saved: another program has it locked."), messages.getText());
			AppSettings.instance.set("file.lock_project_file", null);
		}
	}

	@Test
	void openCancelledAtTheLockQuestionLeavesTheWindowShowingNoProject(@TempDir Path dir) throws Throwable {
		ProjectModel shown = BehindLicence.newProject();
		withClassAndDiagram(shown, "Order");
		Object order = ((Model) shown.modelEvent.getRootElement()).getOwnedType("Order");
		assertTrue(OnDiagram.row(order) >= 0, "the open project's class has no row");
		File file = BehindLicence.saved(null, dir, "locked", "Customer");
		JFrame window = (JFrame) BehindLicence.mainMenu().getTopLevelAncestor();
		// another program holds the lock; File > Open is answered Cancel at the lock question
		try (RandomAccessFile other = new RandomAccessFile(file + ".lock", "rw"); FileLock lock = other.getChannel().lock()) {
			Thread opening = new Thread(new LockedOpen(file));
			opening.start();
			JDialog question = shownDialog();
			SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "Cancel".equals(b.getText())).doClick());
			opening.join(60000);
		}
		// the project it closed first is gone from the window: its name from the title, its rows from the tree
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(window.getTitle().contains("["), window.getTitle());
		SwingUtilities.invokeAndWait(() -> assertEquals(null, OnDiagram.find(window, JTree.class, t -> t.isShowing() && IntStream
				.range(0, t.getRowCount()).anyMatch(r -> "Order".equals(t.getPathForRow(r).getLastPathComponent().toString()))),
				"a tree of the window shows the closed project's class"));
		// a project made next puts its own project view back beside the editors
		BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> assertTrue(OnDiagram.tree().isShowing() && OnDiagram.tree().getVisibleRect().width >= 10,
				"the next project's tree is not shown"));
	}

	@Test
	void aProjectOpenOrSavedAsANewNameInThisStartIsOpenedByASecondStartOnlyAfterTheLockQuestion(@TempDir Path dir) throws Throwable {
		BehindLicence.startProgram();
		File file = BehindLicence.saved(null, dir, "held", "Order");
		AppSettings.instance.set("file.lock_project_file", true);
		try {
			BehindLicence.openProject(file);
			assertEquals("0 asked: The project file is locked or cannot be written. Open it read-only?",
					secondStart(dir, "open", file.getPath()));
			// File > Save As behind its check, the new name typed in its chooser
			SwingUtilities.invokeLater(() -> saveAs(null));
			OnDiagram.typeFileName(dir.resolve("renamed").toFile());
			JFrame window = (JFrame) BehindLicence.mainMenu().getTopLevelAncestor();
			OnDiagram.waitFor(() -> window.getTitle().contains("renamed"), "Save As under the new name");
			assertEquals("0 asked: The project file is locked or cannot be written. Open it read-only?",
					secondStart(dir, "open", dir.resolve("renamed" + ProjectFiles.EXTENSION).toString()));
		} finally {
			AppSettings.instance.set("file.lock_project_file", null);
		}
	}

	/** The question the dialog asks: its text area's text, else its first label's. */
	private static String questionText(JDialog dialog) {
		JTextArea area = OnDiagram.find(dialog, JTextArea.class, t -> true);
		return area != null ? area.getText() : OnDiagram.find(dialog, JLabel.class, l -> !l.getText().isEmpty()).getText();
	}

	/**
	 * Runs {@link SecondStart} in a JVM of its own with the settings folder "second" in the folder,
	 * fresh unless an earlier run used it; its exit value, then the questions it was asked and the
	 * recent files it showed.
	 */
	private static String secondStart(Path dir, String... args) throws Exception {
		File log = dir.resolve("second.log").toFile();
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddalvavo.config.dir=" + dir.resolve("second"), SecondStart.class.getName()));
		command.addAll(List.of(args));
		Process second = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		if (!second.waitFor(180, TimeUnit.SECONDS)) {
			second.destroyForcibly();
			throw new AssertionError("the second start did not end: " + Files.readString(log.toPath()));
		}
		return second.exitValue() + Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("asked: ") || l.startsWith("recent: "))
				.map(l -> " " + l).collect(Collectors.joining());
	}

	@Test
	void exitAfterAnOpenCancelledAtTheLockQuestionQuitsAskingNothingMore(@TempDir Path dir) throws Throwable {
		BehindLicence.startProgram();
		File file = BehindLicence.saved(null, dir, "locked", "Customer");
		assertEquals("0 asked: The project file is locked or cannot be written. Open it read-only?",
				secondStart(dir, "exit", file.getPath()));
	}

	@Test
	void aNewProjectExitedUnsavedIsNotAmongTheNextStartsRecentFiles(@TempDir Path dir) throws Throwable {
		assertEquals("0 asked: The project has been modified. Save it?", secondStart(dir, "unsaved"));
		assertEquals("0", secondStart(dir, "recent"));
	}

	@Test
	void theMainWindowsCloseButtonAsksAsFileExitDoesAndWithNoProjectEndsTheProgramWritingTheSettings(@TempDir Path dir) throws Throwable {
		assertEquals("0", secondStart(dir, "close"));
		assertTrue(Files.readString(dir.resolve("second").resolve("settings.properties")).contains("ui.window.size.width="),
				"the settings were not written");
		assertEquals("0 asked: The project has been modified. Save it?", secondStart(dir, "unsaved-close"));
	}

	@Test
	void saveAndNewAfterAnOpenCancelledAtTheLockQuestionAskNothingAboutTheClosedProject(@TempDir Path dir) throws Throwable {
		BehindLicence.startProgram();
		File file = BehindLicence.saved(null, dir, "locked", "Customer");
		assertEquals("0 asked: The project file is locked or cannot be written. Open it read-only?",
				secondStart(dir, "new", file.getPath()));
		// nor did the Save write the class the closed project was given after its last save
		Model mine = (Model) BehindLicence.openProject(dir.resolve("mine" + ProjectFiles.EXTENSION).toFile()).modelEvent.getRootElement();
		assertTrue(mine.getOwnedTypes().isEmpty(), mine.getOwnedTypes().toString());
		// and the project opened is saved by File > Save
		OnDiagram.waitFor(MenuItemFactory.findItem(BehindLicence.mainMenu().getSubElements(), "SavePrjSeq")::isEnabled,
				"File > Save enabled after the Open");
	}

	/**
	 * A second start of the program, which prints each question it shows ("asked: " and its text),
	 * answers it Cancel and ends: with "open FILE", File &gt; Open of the file with the lock setting
	 * on; with "exit FILE", a new project modified, File &gt; Open of the file, which another
	 * program locks, and then File &gt; Exit, which ends the program unless it asks; with "new FILE",
	 * the same, with File &gt; Save and the tool bar's Save (disabled at the start and after the
	 * close) and File &gt; New behind its check before the Exit; with "unsaved", a new project
	 * modified and File &gt; Exit, its save question answered No; with "recent", the File menu's
	 * recent files printed ("recent: " and the item's text); with "unsaved-close", the same with the main
	 * window's close button in place of File &gt; Exit; with "close", that button with no project.
	 */
	static final class SecondStart {
		public static void main(String[] args) {
			try {
				JFrame frame = BehindLicence.startProgram();
				Runnable closeButton = () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				if ("close".equals(args[0])) {
					// the plugins run, as in "exit"
					PluginSettings.getPluginManagers().forEach(manager -> manager.run(new String[0]));
					SwingUtilities.invokeLater(closeButton);
					Thread.sleep(60000);
					System.exit(2);
				}
				if ("recent".equals(args[0])) {
					SwingUtilities.invokeAndWait(() -> {
						List<JMenuItem> items = new ArrayList<>();
						OnDiagram.collect(MenuItemFactory.findMenu(BehindLicence.mainMenu().getSubElements(), "managementview.menu.file"), items);
						items.subList(items.indexOf(OnDiagram.menuItem("Quit")) + 1, items.size()).forEach(i -> System.out.println("recent: " + i.getText()));
					});
					System.exit(0);
				}
				if ("unsaved".equals(args[0]) || "unsaved-close".equals(args[0])) {
					ProjectModel project = BehindLicence.newProject();
					SwingUtilities.invokeAndWait(OnDiagram.popupItem(project.modelEvent.getRootElement(), "Create Class")::doClick);
					OnDiagram.waitFor(project.modelTransaction::isModified, "Create Class");
					// the plugins run, as in "exit"
					PluginSettings.getPluginManagers().forEach(manager -> manager.run(new String[0]));
					SwingUtilities.invokeLater("unsaved".equals(args[0]) ? OnDiagram.menuItem("Quit")::doClick : closeButton);
					JDialog question = shownDialog();
					System.out.println("asked: " + questionText(question));
					SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "No".equals(b.getText())).doClick());
					// File > Exit ends the program before this
					Thread.sleep(60000);
					System.exit(2);
				}
				File file = new File(args[1]);
				if (!"open".equals(args[0])) {
					// File > Save, Print Preview of Several Diagrams, Print Settings, Export > XMI and the tool
					// bar's Save are disabled while no project is open, as at the start
					List<JMenuItem> needProject = Stream.of("SavePrjSeq", "PrintMultiDiagramPreview", "PrintConfig", "ExportXMI")
							.map(c -> MenuItemFactory.findItem(BehindLicence.mainMenu().getSubElements(), c)).collect(Collectors.toList());
					JMenuItem save = needProject.get(0);
					AbstractButton saveButton = OnDiagram.find(BehindLicence.startProgram(), JToggleButton.class,
							b -> "SavePrjSeq".equals(b.getActionCommand()));
					OnDiagram.waitFor(() -> needProject.stream().noneMatch(JMenuItem::isEnabled) && !saveButton.isEnabled(),
							"File > Save, the print and export items and the tool bar's Save disabled at the start");
					ProjectModel project = BehindLicence.newProject();
					if ("new".equals(args[0])) {
						SwingUtilities.invokeAndWait(() -> saveAs(new File(file.getParent(), "mine" + ProjectFiles.EXTENSION)));
					}
					SwingUtilities.invokeAndWait(OnDiagram.popupItem(project.modelEvent.getRootElement(), "Create Class")::doClick);
					OnDiagram.waitFor(project.modelTransaction::isModified, "Create Class");
					try (RandomAccessFile other = new RandomAccessFile(file + ".lock", "rw"); FileLock lock = other.getChannel().lock()) {
						Thread opening = new Thread(new LockedOpen(file));
						opening.start();
						answer(shownDialog());
						opening.join(60000);
					}
					// the plugins run as Amerigo.loadPlugins runs them once PLUGINS is granted (the test
					// resources register one, which Exit stops)
					PluginSettings.getPluginManagers().forEach(manager -> manager.run(new String[0]));
					JMenuItem quit = OnDiagram.menuItem("Quit");
					if ("new".equals(args[0])) {
						OnDiagram.waitFor(() -> needProject.stream().noneMatch(JMenuItem::isEnabled) && !saveButton.isEnabled(),
								"File > Save, the print and export items and the tool bar's Save disabled after the close");
					}
					SwingUtilities.invokeLater(() -> {
						if ("new".equals(args[0])) {
							// File > Save and the tool bar's Save, disabled, do nothing
							save.doClick();
							saveButton.doClick();
							// File > New: CreateNewPrjSeqCommand asks to save a modified open project (Cancel stops
							// it) and closes it, then makes the new project
							ProjectModel open = AppRegistry.modelStore.getCurrent();
							if (open != null && open.modelEvent.isModified() && ErrorLogger.askOption("app", "ask_save_file.message") == 2) {
								return;
							}
							ClosePrjCommand close = new ClosePrjCommand();
							close.setProject(open);
							close.execute();
							BehindLicence.newProjectOnEventThread();
							// and File > Save, the print and export items and the tool bar's Save are enabled again
							List.of("SavePrjSeq", "PrintMultiDiagramPreview", "PrintConfig", "ExportXMI").forEach(OnDiagram::menuItem);
							assertTrue(saveButton.isEnabled(), "the tool bar's Save enabled after File > New");
						}
						quit.doClick();
					});
				} else {
					AppSettings.instance.set("file.lock_project_file", true);
					new Thread(new LockedOpen(file)).start();
				}
				answer(shownDialog());
				System.exit(0);
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(1);
			}
		}

		/** Prints the question and presses its Cancel. */
		private static void answer(JDialog question) throws Exception {
			System.out.println("asked: " + questionText(question));
			SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "Cancel".equals(b.getText())).doClick());
		}
	}

	/**
	 * The steps of File &gt; Open after its licence check, the file chosen: OpenPrjSeqCommand closes
	 * the open project, then those of OpenPrjCommand.execute, with the lock setting on; an answer
	 * other than OK to its question stops the open.
	 */
	private static final class LockedOpen extends OpenPrjCommand implements Runnable {
		final Project project = createProject();
		private final File file;

		LockedOpen(File file) {
			this.file = file;
			setFile(file);
			setProject(project);
		}

		@Override
		public void run() {
			try {
				SwingUtilities.invokeAndWait(() -> {
					if (AppRegistry.projects.getCurrent() != null) {
						ClosePrjCommand close = new ClosePrjCommand();
						close.setProject(AppRegistry.projects.getCurrent());
						close.setPersisted(false);
						close.execute();
					}
				});
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			project.modelEvent.addChangeHandler(new ModelChangeHandler());
			assertTrue(FileLocks.getInstance().lock(file.getAbsolutePath(), true) != FileLocks.OK);
			if (ErrorLogger.askReadOnly("app", "tell_open_project_read_only_mode.message") != 0) {
				return;
			}
			project.setReadOnly(true);
			Job job = createLoadJob();
			job.schedule();
			try {
				JobRunner.join(job);
				SwingUtilities.invokeAndWait(super::run);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}
}
