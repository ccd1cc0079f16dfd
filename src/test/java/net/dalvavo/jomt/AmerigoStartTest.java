package net.dalvavo.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.MenuItemFactory;
import app.menu.handlers.ProjectHolder;
import app.ui.property.AppSettings;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program through its main method and waits for the main window. Needs a display (the
 * CI runs the tests under xvfb-run).
 */
class AmerigoStartTest {

	@Test
	void mainWindowsFileMenuRunsItsCommandsAndNewStopsAtTheRefusedLicence() throws Exception {
		JFrame frame = BehindLicence.startProgram();
		List<JMenuItem> fileItems = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu menu = bar.getMenu(i);
				if ("managementview.menu.file".equals(menu.getName())) {
					for (int j = 0; j < menu.getItemCount(); j++) {
						if (menu.getItem(j) != null && !(menu.getItem(j) instanceof JMenu)) {
							fileItems.add(menu.getItem(j));
						}
					}
				}
			}
		});
		List<String> names = new ArrayList<>();
		for (JMenuItem item : fileItems) {
			names.add(item.getActionCommand());
			assertNotNull(CommandManager.getInstance().createCommand(item.getActionCommand()),
					"no command for " + item.getActionCommand());
		}
		assertTrue(names.containsAll(List.of("CreateNewPrjSeq", "OpenPrjSeq", "SavePrjSeq", "SaveAsPrj", "Quit")),
				names.toString());

		// The RLM stand-in refuses the licence, so File > New creates no project.
		// (Other tests of the run may have opened one from behind the check: it stays current.)
		JMenuItem newItem = fileItems.get(names.indexOf("CreateNewPrjSeq"));
		ProjectModel before = ProjectModel.getInstance().getCurrentProject();
		SwingUtilities.invokeAndWait(newItem::doClick);
		assertSame(before, ProjectModel.getInstance().getCurrentProject());
	}

	@Test
	void menuBarHoldsTheResourcesMenusAndEachItemNamesACommand() throws Exception {
		JFrame frame = BehindLicence.startProgram();
		ResourceBundle menus = ResourceBundle.getBundle("app.ui.property.res.menu");
		List<String> menuNames = new ArrayList<>();
		List<String> commands = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				menuNames.add(bar.getMenu(i).getName());
				collectCommands(bar.getMenu(i), commands);
			}
		});
		assertEquals(Arrays.asList(menus.getString("managementview.menu").split("\\s+")), menuNames);
		assertTrue(commands.containsAll(List.of("SystemProperty", "CustomizeExternalTool", "JudeHelp", "InquiryInfo",
				"OpenSupportSite", "CheckVersion", "VersionInfo", "CreateMindmapDiagram%CreateMindmapFromTemplate")), commands.toString());
		for (String command : commands) {
			assertNotNull(CommandManager.getInstance().createCommand(command), "no command for " + command);
		}
	}

	@Test
	void themesChosenFromViewUiBecomeTheLookAndFeelAndTheChangeIsToldWithNoError() throws Exception {
		JFrame frame = BehindLicence.startProgram();
		// a project shown with the map in its project view (as Tool > System Properties keeps it)
		AppSettings.instance.setString("basic.map.display_pane.selected", "project_view");
		BehindLicence.newProject();
		String current = UIManager.getLookAndFeel().getClass().getName();
		// View > UI > Dark Themes > Dark Flat, then back through Light Themes > Light Flat
		for (String[] choice : List.of(new String[] { "Dark Themes", "Dark Flat" }, new String[] { "Light Themes", "Light Flat" })) {
			JMenuItem[] chosen = new JMenuItem[1];
			SwingUtilities.invokeAndWait(() -> {
				JMenu ui = MenuItemFactory.findMenu(frame.getJMenuBar().getSubElements(), "managementview.menu.view.ui");
				ui.setSelected(true);
				ui.setSelected(false);
				JMenu themes = (JMenu) Arrays.stream(ui.getMenuComponents())
						.filter(m -> choice[0].equals(((JMenuItem) m).getText())).findFirst().orElseThrow();
				themes.setSelected(true);
				themes.setSelected(false);
				chosen[0] = (JMenuItem) Arrays.stream(themes.getMenuComponents())
						.filter(m -> choice[1].equals(((JMenuItem) m).getText())).findFirst().orElse(null);
			});
			assertNotNull(chosen[0], "View > UI > " + choice[0] + " lists no " + choice[1]);
			String themeClass = Arrays.stream(UIManager.getInstalledLookAndFeels()).filter(i -> choice[1].equals(i.getName()))
					.findFirst().orElseThrow().getClassName();
			SwingUtilities.invokeLater(chosen[0]::doClick);
			// the program tells of the change, and of no error
			JDialog told = OnDiagram.shownDialog();
			List<String> texts = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> collectTexts(told, texts));
			SwingUtilities.invokeAndWait(told::dispose);
			assertTrue(texts.contains("The look and feel has been changed."), choice[1] + ": " + texts);
			assertEquals(themeClass, UIManager.getLookAndFeel().getClass().getName());
			// the main window takes it on, and the choice is kept
			SwingUtilities.invokeAndWait(() -> assertEquals(UIManager.getColor("MenuBar.background"), frame.getJMenuBar().getBackground()));
			assertEquals(themeClass, AppSettings.store.getString("ui.look_and_feel"));
		}
		AppSettings.store.setString("ui.look_and_feel", current);
		UIManager.setLookAndFeel(current);
		AppSettings.instance.set("basic.map.display_pane.selected", null);
	}

	@Test
	void titleNamesTheProductAndTheOpenProject(@TempDir Path dir) throws Throwable {
		JFrame frame = BehindLicence.startProgram();
		String product = app.ui.property.Resources.getProductResources().getString("product.window.title");
		// (A project another test of the run opened adds " - [name]".)
		assertTrue(frame.getTitle().startsWith(product), frame.getTitle());
		ProjectModel created = BehindLicence.newProject();
		String name = created.getName();
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.getTitle().startsWith(product + " - [" + name + "]"), frame.getTitle());

		// Saved, copied and the copy opened: the title names the copy.
		Path saved = dir.resolve("saved" + ProjectFiles.EXTENSION);
		created.modelEvent.setName(saved.toString());
		created.modelEvent.save();
		Path copy = Files.copy(saved, dir.resolve("copy" + ProjectFiles.EXTENSION));
		BehindLicence.openProject(copy.toFile());
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.getTitle().startsWith(product + " - [" + copy + "]"), frame.getTitle());
	}

	@Test
	void helpAboutShowsTheVersionAndNoLicensedProduct() throws Exception {
		JFrame frame = BehindLicence.startProgram();
		JMenuItem[] about = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Component item : MenuItemFactory.findMenu(frame.getJMenuBar().getSubElements(), "managementview.menu.help")
					.getMenuComponents()) {
				if (item instanceof JMenuItem && "VersionInfo".equals(((JMenuItem) item).getActionCommand())) {
					about[0] = (JMenuItem) item;
				}
			}
		});
		assertNotNull(about[0], "Help has no About item");
		// The dialog is modal: clicked later, read once it is shown.
		SwingUtilities.invokeLater(about[0]::doClick);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < 50 && texts.isEmpty(); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					SwingUtilities.invokeAndWait(() -> {
						collectTexts(window, texts);
						window.dispose();
					});
				}
			}
		}
		// The version alone: no evaluation mark and no release date of a licensed product.
		assertTrue(texts.contains(app.ProductVersion.getVersion()), texts.toString());
		assertTrue(texts.stream().noneMatch(t -> t.contains(":")), texts.toString());
	}

	@Test
	void recentFileItemOfAnOpenedProjectRunsOpenWhichStopsAtTheRefusedLicence(@TempDir Path dir) throws Throwable {
		JFrame frame = BehindLicence.startProgram();
		File file = BehindLicence.saved(null, dir, "recent", "Order");
		BehindLicence.openProject(file);
		ProjectModel current = BehindLicence.newProject();
		List<JMenuItem> recent = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				for (Component item : bar.getMenu(i).getMenuComponents()) {
					if (item instanceof JMenuItem && ("1. " + file).equals(((JMenuItem) item).getText())) {
						recent.add((JMenuItem) item);
					}
				}
			}
		});
		assertEquals(1, recent.size(), "the File menu lists no recent item of " + file);
		assertTrue(recent.get(0).getActionCommand().startsWith("OpenPrjSeq%" + file), recent.get(0).getActionCommand());
		// As File > New, Open stops at its check with nothing shown, and the new project stays open.
		SwingUtilities.invokeAndWait(recent.get(0)::doClick);
		Thread.sleep(500);
		assertSame(current, ProjectModel.getInstance().getCurrentProject());
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()), "a dialog is shown");
	}

	@Test
	void fileExitAsksWhetherToSaveTheModifiedProjectAndCancelKeepsTheProgramRunning() throws Exception {
		JFrame frame = BehindLicence.startProgram();
		ProjectModel project = BehindLicence.newProject();
		Model model = (Model) project.modelEvent.getRootElement();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		// unmodified, the program would quit (System.exit) with no question: never click Exit then;
		// the job's change marks the project modified once its transaction ends
		OnDiagram.waitFor(() -> !model.getOwnedTypes().isEmpty()
				&& ProjectHolder.INSTANCE.getCurrentProject().modelTransaction.isModified(), "Create Class");
		JMenuItem[] exit = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
					if (item instanceof JMenuItem && "Quit".equals(((JMenuItem) item).getActionCommand())) {
						exit[0] = (JMenuItem) item;
					}
				}
			}
		});
		assertEquals("Exit", exit[0].getText());
		SwingUtilities.invokeLater(exit[0]::doClick);
		JDialog question = OnDiagram.shownDialog();
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> collectTexts(question, texts));
		assertTrue(texts.stream().anyMatch(t -> t.startsWith("The project has been modified")), texts.toString());
		// Yes saves, No quits without saving (the JVM's end: not pressed here), Cancel stays
		for (String answer : List.of("Yes", "No")) {
			assertNotNull(OnDiagram.find(question, JButton.class, b -> answer.equals(b.getText())), "the question has no " + answer);
		}
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "Cancel".equals(b.getText())).doClick());
		OnDiagram.waitFor(() -> !question.isShowing(), "the question's closing");
		Thread.sleep(500);
		assertTrue(frame.isShowing(), "the main window closed");
		assertSame(project, ProjectModel.getInstance().getCurrentProject());
	}

	private static void collectTexts(Component component, List<String> texts) {
		if (component instanceof javax.swing.text.JTextComponent) {
			texts.add(((javax.swing.text.JTextComponent) component).getText());
		} else if (component instanceof javax.swing.JLabel && ((javax.swing.JLabel) component).getText() != null) {
			texts.add(((javax.swing.JLabel) component).getText().trim());
		}
		if (component instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) component).getComponents()) {
				collectTexts(child, texts);
			}
		}
	}

	private static void collectCommands(JMenu menu, List<String> commands) {
		for (Component child : menu.getMenuComponents()) {
			if (child instanceof JMenu) {
				collectCommands((JMenu) child, commands);
			} else if (child instanceof JMenuItem) {
				commands.add(((JMenuItem) child).getActionCommand());
			}
		}
	}
}
