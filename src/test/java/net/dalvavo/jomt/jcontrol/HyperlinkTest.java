package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;

import app.MenuItemFactory;
import app.menu.handlers.ProjectHolder;
import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;
import app.menu.handlers.SwingDiagramView;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.CloseableDialog;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.HyperlinkPanel;
import net.dalvavo.jomt.jview.UrlInputDialog;

import org.junit.jupiter.api.Test;

/**
 * Hyperlinks in an open project (opened from behind File &gt; New's licence check), added, listed,
 * edited and opened as the hyperlink information dialog and the popups do it, through the program's
 * opener (HyperlinkOpener, BrowserLauncher).
 */
class HyperlinkTest {

	@Test
	void diagramsHyperlinkToAClassIsListedInItsDialogAndOpenedFromItsPopup() throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		Class linked = newClass("Target");
		Diagram[] diagram = new Diagram[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance()
					.createCommand("CreateClassDiagramFromPrj");
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setOpenEditor(false);
			CommandManager.getInstance().run(create);
			diagram[0] = create.getDiagram();
			OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
			open.setOptions(new DiagramOpenOptions(diagram[0], new DefaultViewOptions()));
			CommandManager.getInstance().run(open);
			// A model hyperlink, as the dialog's Add Model adds it.
			Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
			hyperlink.setElement(linked);
			add(diagram[0], hyperlink);
		});
		assertEquals("model", HyperlinkUtil.getHyperlinks(diagram[0]).get(0).getType());

		// The diagram popup's Edit Hyperlink: the dialog of the open diagram lists its hyperlink.
		SwingUtilities.invokeLater(() -> CommandManager.getInstance().run(
				CommandManager.getInstance().createCommand("HyperlinkInfoForDgm")));
		CloseableDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				dialog = window instanceof CloseableDialog && window.isShowing() ? (CloseableDialog) window : dialog;
			}
		}
		assertNotNull(dialog, "the diagram's hyperlink dialog is not shown");
		HyperlinkPanel panel = find(dialog.getContentPane(), HyperlinkPanel.class);
		assertEquals(1, panel.getRowCount());
		SwingUtilities.invokeAndWait(dialog::dispose);

		// The popup's first hyperlink item opens the class: it is shown in the structure tree.
		SwingUtilities.invokeAndWait(() -> CommandManager.getInstance().run(
				CommandManager.getInstance().createCommand("OpenHyperlinkFromDgm%0")));
		List<Object> shown = AppContext.diagramView.getProjectView().getStructureView().getSelection().getItems();
		assertTrue(shown.contains(linked), shown.toString());
	}

	@Test
	void hyperlinkToADiagramMarksItsRowInTheTreeAndOpensIt() throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		Class linked = newClass("Source");
		Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
		Diagram[] diagram = new Diagram[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance()
					.createCommand("CreateClassDiagramFromPrj");
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setOpenEditor(false);
			CommandManager.getInstance().run(create);
			diagram[0] = create.getDiagram();
			hyperlink.setElement(diagram[0]);
			add(linked, hyperlink);
			HyperlinkOpener.openHyperlink(hyperlink);
		});
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.tree.TreePath marked = ((javax.swing.JTree) AppContext.diagramView.getProjectView()
					.getStructureViewComponent().getComponent()).getSelectionPath();
			Object shown = marked == null ? null
					: ((javax.swing.tree.DefaultMutableTreeNode) marked.getLastPathComponent()).getUserObject();
			assertTrue(shown instanceof net.dalvavo.jmodel.FrameModel
					&& ((net.dalvavo.jmodel.FrameModel) shown).getElement() == diagram[0], "the diagram's row is not marked");
			assertTrue(AppContext.EDITING.getCurrentDiagramView().getDiagram() == diagram[0], "the diagram is not opened");
		});
	}

	@Test
	void classClickedOnADiagramGetsAHyperlinkFromItsPopupsEditItem() throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		DiagramView[] view = new DiagramView[1];
		ClassifierPresentation[] placed = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance()
					.createCommand("CreateClassDiagramFromPrj");
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setOpenEditor(false);
			CommandManager.getInstance().run(create);
			OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
			open.setOptions(new DiagramOpenOptions(create.getDiagram(), new DefaultViewOptions()));
			CommandManager.getInstance().run(open);
			view[0] = AppContext.EDITING.getCurrentDiagramView();
			// The class as the class palette item places it.
			placed[0] = JmodelFactory.INSTANCE.createClassPresentation();
			ClassifierCreator.initClassifier(placed[0]);
			placed[0].setLocation(new Point2D2(100, 100));
			CreateClassCommand command = new CreateClassCommand();
			command.setPresentation(placed[0]);
			command.setDiagram((UMLDiagram) create.getDiagram());
			command.execute();
		});
		Class linked = (Class) placed[0].getModelElement();

		// A right-click on the class selects it and shows its popup; the Edit Hyperlink item of its
		// hyperlink submenu shows the dialog of the class, whose Add URL adds to it.
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view[0]).getComponent();
			int x = view[0].getViewTransform().toDeviceCoordX(110);
			int y = view[0].getViewTransform().toDeviceCoordY(110);
			long when = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, x, y, 1, false, MouseEvent.BUTTON3));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 20, 0, x, y, 1, false, MouseEvent.BUTTON3));
		});
		JMenuItem edit = null;
		for (int i = 0; i < 200 && edit == null; i++) {
			Thread.sleep(100);
			for (MenuElement popup : MenuSelectionManager.defaultManager().getSelectedPath()) {
				edit = edit == null && popup instanceof JPopupMenu ? MenuItemFactory.findItem(popup.getSubElements(), "HyperlinkInfoFromDgm") : edit;
			}
		}
		assertNotNull(edit, "the class popup shows no Edit Hyperlink item");
		JMenuItem item = edit;
		SwingUtilities.invokeLater(item::doClick);
		CloseableDialog dialog = shown(CloseableDialog.class);
		HyperlinkPanel panel = find(dialog.getContentPane(), HyperlinkPanel.class);
		SwingUtilities.invokeLater(() -> button(panel, "AddHyperlinkUrl").doClick());
		UrlInputDialog input = shown(UrlInputDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(input.getContentPane(), JTextField.class).setText("http://localhost:18765/class.html");
			button(input, "OK").doClick();
		});
		for (int i = 0; i < 200 && HyperlinkUtil.getHyperlinks(linked).isEmpty(); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, HyperlinkUtil.getHyperlinks(linked).size());
		Hyperlink url = HyperlinkUtil.getHyperlinks(linked).get(0);
		assertEquals("url", url.getType());
		assertEquals("http://localhost:18765/class.html", url.getName());
		assertTrue(HyperlinkOpener.isOpenable(url));
		assertEquals(1, panel.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			find(panel, JTable.class).setRowSelectionInterval(0, 0);
			button(panel, "OpenHyperlink").doClick();
			dialog.dispose();
		});
	}

	@Test
	void hyperlinksAreEditedReorderedAndDeletedInThePanel() throws Exception {
		Frame owner = BehindLicence.startProgram();
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		Class linked = newClass("Listed");
		HyperlinkPanel[] panel = new HyperlinkPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			for (String name : new String[] { "first.txt", "second.txt" }) {
				Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
				hyperlink.setUri(URI.createFileURI(new File(name).getAbsolutePath()));
				hyperlink.setComment("");
				add(linked, hyperlink);
			}
			panel[0] = find(new CloseableDialog(owner, linked).getContentPane(), HyperlinkPanel.class);
			JTable table = find(panel[0], JTable.class);
			// The comment is edited in its cell.
			table.setRowSelectionInterval(0, 0);
			table.editCellAt(0, 2);
			((JTextField) table.getEditorComponent()).setText("read me");
			table.getCellEditor().stopCellEditing();
			// The second is moved up, then the first row deleted.
			table.setRowSelectionInterval(1, 1);
			panel[0].moveUp();
		});
		List<Hyperlink> links = HyperlinkUtil.getHyperlinks(linked);
		assertEquals(2, links.size());
		assertEquals(List.of("second.txt", "first.txt"), List.of(links.get(0).getName(), links.get(1).getName()));
		assertEquals("read me", links.get(1).getComment());
		SwingUtilities.invokeAndWait(() -> {
			find(panel[0], JTable.class).setRowSelectionInterval(0, 0);
			panel[0].deleteSelected();
		});
		links = HyperlinkUtil.getHyperlinks(linked);
		assertEquals(1, links.size());
		assertEquals("first.txt", links.get(0).getName());
		assertEquals(1, panel[0].getRowCount());
	}

	/** The popup a right-click at the diagram point shows on the canvas. */
	private static List<JMenuItem> rightClick(DiagramView view, double x, double y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			int px = view.getViewTransform().toDeviceCoordX(x), py = view.getViewTransform().toDeviceCoordY(y);
			long when = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON3_DOWN_MASK, px, py, 1, true, MouseEvent.BUTTON3));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, px, py, 1, false, MouseEvent.BUTTON3));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 20, 0, px, py, 1, false, MouseEvent.BUTTON3));
		});
		List<JMenuItem> items = new java.util.ArrayList<>();
		for (int i = 0; i < 50 && items.isEmpty(); i++) {
			Thread.sleep(100);
			for (MenuElement popup : MenuSelectionManager.defaultManager().getSelectedPath()) {
				if (popup instanceof JPopupMenu) {
					net.dalvavo.jomt.OnDiagram.collect(popup, items);
				}
			}
		}
		return items;
	}

	@Test
	void noteGetsFileAndModelHyperlinksFromItsPopupsDialog(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		DiagramView view = net.dalvavo.jomt.OnDiagram.createAndOpen("CreateClassDiagramFromPrj");
		net.dalvavo.jomt.OnDiagram.choose(view, "SetMode%CreateNoteMode");
		net.dalvavo.jomt.OnDiagram.drag(view, 100, 100, 200, 160);
		net.dalvavo.jomt.OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		List<Object> shapes = new java.util.ArrayList<>(view.getDiagram().getOwnedElements());
		assertEquals(1, shapes.size());

		JMenuItem edit = rightClick(view, 150, 130).stream().filter(i -> "Edit Hyperlinks...".equals(i.getText()))
				.findFirst().orElseThrow(() -> new AssertionError("the note's popup has no Edit Hyperlinks"));
		SwingUtilities.invokeLater(edit::doClick);
		CloseableDialog dialog = shown(CloseableDialog.class);
		HyperlinkPanel panel = find(dialog.getContentPane(), HyperlinkPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(panel, JTable.class);
			for (int c = 0; c < table.getColumnCount(); c++) {
				assertTrue(!table.getColumnName(c).contains("."), table.getColumnName(c));
			}
			for (String command : List.of("AddHyperlinkFile", "AddHyperlinkUrl", "AddHyperlinkModel", "OpenHyperlink")) {
				assertTrue(!button(panel, command).getText().contains("."), button(panel, command).getText());
			}
		});

		// Add File: the location typed into the file dialog, OK
		File file = Files.createFile(dir.resolve("notes.txt")).toFile();
		SwingUtilities.invokeLater(() -> button(panel, "AddHyperlinkFile").doClick());
		net.dalvavo.jomt.jview.AddFileDialog files = shown(net.dalvavo.jomt.jview.AddFileDialog.class);
		assertEquals("Add File", files.getTitle());
		SwingUtilities.invokeAndWait(() -> {
			find(files.getContentPane(), JTextField.class).setText(file.getAbsolutePath());
			button(files, "OK").doClick();
		});
		net.dalvavo.jomt.OnDiagram.waitFor(() -> panel.getRowCount() == 1, "the file link");
		SwingUtilities.invokeAndWait(() -> assertEquals(file.getAbsolutePath(), find(panel, JTable.class).getValueAt(0, 0)));

		// Add Model: the diagram chosen in the model chooser, OK
		SwingUtilities.invokeLater(() -> button(panel, "AddHyperlinkModel").doClick());
		javax.swing.JDialog chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w != dialog && w.isShowing()) {
					chooser = (javax.swing.JDialog) w;
				}
			}
		}
		assertNotNull(chooser, "Add Model shows no chooser");
		javax.swing.JDialog models = chooser;
		assertEquals("Choose a Model Element", models.getTitle());
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTree tree = find(models.getContentPane(), javax.swing.JTree.class);
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent() == view.getDiagram()) {
					tree.setSelectionRow(row);
				}
			}
			button(models, "OK").doClick();
		});
		net.dalvavo.jomt.OnDiagram.waitFor(() -> panel.getRowCount() == 2, "the model link");
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** The window of the type once it is shown. */
	private static <T extends Window> T shown(java.lang.Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " is shown");
	}

	private static AbstractButton button(Container container, String command) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? button((Container) child, command) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A new class in the project's model (a model is made when the new project has none). */
	private static Class newClass(String name) {
		TransactionalEditingDomain domain = (TransactionalEditingDomain) ProjectHolder.INSTANCE.getCurrentProject().transaction.getDomain();
		Class[] made = new Class[1];
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				Model model = null;
				for (Iterator<Notifier> it = domain.getResourceSet().getAllContents(); it.hasNext() && model == null;) {
					Notifier object = it.next();
					model = object instanceof Model ? (Model) object : null;
				}
				if (model == null) {
					model = UMLFactory.eINSTANCE.createModel();
					domain.getResourceSet().getResources().get(0).getContents().add(model);
				}
				made[0] = model.createOwnedClass(name, false);
			}
		});
		return made[0];
	}

	/** What the hyperlink panel's add runs. */
	private static void add(org.eclipse.emf.ecore.EObject target, Hyperlink hyperlink) {
		AddHyperlinkCommand command = new AddHyperlinkCommand();
		command.setTarget(target);
		command.setHyperlink(hyperlink);
		CommandController.getInstance().execute(command);
	}

	private static <T> T find(Container container, java.lang.Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
