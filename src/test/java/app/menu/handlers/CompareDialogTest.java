package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.CompareDialog;
import net.dalvavo.jomt.jview.EasyMergeDialog;
import net.dalvavo.project.Project;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The comparison dialog that -diff shows, from behind the launcher's licence check, with the
 * debug flag set as the "debug" property sets it: its trees, its export buttons and its merges.
 */
class CompareDialogTest {

	@TempDir
	static Path dir;

	private static File base;

	private static File other;

	@BeforeAll
	static void startInDebugMode() throws Exception {
		System.setProperty("debug", "true");
		BehindLicence.startProgram();
		base = BehindLicence.saved(null, dir, "base", "Order");
		ProjectModel copy = new ProjectModel();
		copy.open(base.getPath());
		((Model) copy.modelEvent.getRootElement()).getOwnedType("Order").setName("Purchase");
		other = BehindLicence.saved(copy, dir, "other", "Customer");
	}

	/** Opens the first project and runs -diff with the other as the launcher does after its check. */
	private static Model diff() throws Throwable {
		CommandLineParser parser = new CommandLineParser(new String[] { "-diff", base.getPath(), other.getPath() },
				CommandLineLauncher.getExportFormats(CommandLineLauncher.getDiagramTypes()));
		Project opened = BehindLicence.openProject(base.getAbsoluteFile());
		new Thread(() -> CommandLineLauncher.runCommands(parser, CommandLineLauncher.getDiagramTypes())).start();
		return (Model) opened.modelEvent.getRootElement();
	}

	@Test
	void treesListTheDifferingClassAndTheExportButtonsWriteCsvAndDot() throws Throwable {
		diff();
		JDialog compare = shown(CompareDialog.class);
		List<String> rows = otherRows(compare);
		assertTrue(rows.contains("Class Customer"), rows.toString());
		assertNotNull(find(compare, JButton.class, b -> "Close".equals(b.getText())), "no Close button");

		File csv = export(compare, "Export", "diff.csv");
		String text = Files.readString(csv.toPath(), StandardCharsets.UTF_8);
		assertTrue(text.contains("Diff ID") && text.lines().count() > 1, text);
		File dot = export(compare, "Graphviz", "diff.dot");
		assertTrue(Files.readString(dot.toPath()).startsWith("digraph \"diff\""), Files.readString(dot.toPath()));
		SwingUtilities.invokeAndWait(() -> find(compare, JButton.class, b -> "Close".equals(b.getText())).doClick());
	}

	@Test
	void toolMenuComparesTheOpenProjectWithTheProjectChosenAndListsItsOtherClass() throws Throwable {
		BehindLicence.newProject();
		OnDiagram.place(OnDiagram.newDiagram("Create Class Diagram"), "CreateClassMode", 100, 80);
		File saved = dir.resolve("saved" + ProjectFiles.EXTENSION).toFile();
		SwingUtilities.invokeAndWait(() -> OnDiagram.saveAs(saved));
		BehindLicence.newProject();
		SwingUtilities.invokeLater(OnDiagram.menuItem("CompareProject")::doClick);
		OnDiagram.typeFileName(saved);
		JDialog compare = shown(CompareDialog.class);
		List<String> rows = otherRows(compare);
		assertTrue(rows.contains("Class Class0"), rows.toString());
		SwingUtilities.invokeAndWait(() -> find(compare, JButton.class, b -> "Close".equals(b.getText())).doClick());
	}

	/** The rows shown in the compare dialog's tree of the other project, all expanded. */
	private static List<String> otherRows(JDialog compare) throws Exception {
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTree right = find(compare, JTree.class, t -> t.getRowCount() > 0 && t != find(compare, JTree.class, x -> true));
			for (int i = 0; i < right.getRowCount(); i++) {
				right.expandRow(i);
			}
			for (int i = 0; i < right.getRowCount(); i++) {
				Object row = right.getPathForRow(i).getLastPathComponent();
				rows.add(((JLabel) right.getCellRenderer().getTreeCellRendererComponent(right, row, false, true, false, i, false)).getText());
			}
		});
		return rows;
	}

	@Test
	void keepingThisProjectsElementsAddsTheOthersAndKeepsTheFirstsName() throws Throwable {
		Model model = merge("KeepBase");
		assertNotNull(model.getOwnedType("Order"));
		assertNull(model.getOwnedType("Purchase"));
		assertNotNull(model.getOwnedType("Customer"));
	}

	@Test
	void takingTheOtherProjectsChangesLeavesTheModelAsTheOther() throws Throwable {
		Model model = merge("KeepRef");
		assertNull(model.getOwnedType("Order"));
		assertNotNull(model.getOwnedType("Purchase"));
		assertNotNull(model.getOwnedType("Customer"));
		assertEquals(2, model.getOwnedTypes().size());
	}

	/** Runs -diff, presses Merge, chooses the option and presses the merge dialog's Merge. */
	private static Model merge(String option) throws Throwable {
		Model model = diff();
		click(shown(CompareDialog.class), b -> "Merge".equals(b.getActionCommand()));
		JDialog merge = shown(EasyMergeDialog.class);
		SwingUtilities.invokeAndWait(() -> find(merge, AbstractButton.class, b -> option.equals(b.getActionCommand())).doClick());
		click(merge, b -> "Merge".equals(b.getActionCommand()));
		for (int i = 0; i < 200 && merge.isDisplayable(); i++) {
			Thread.sleep(100);
		}
		return model;
	}

	/** Presses the export button, saves as the name in the chooser and answers No to the question worded to open it. */
	private static File export(JDialog compare, String command, String name) throws Exception {
		File file = dir.resolve(name).toFile();
		click(compare, b -> command.equals(b.getActionCommand()));
		JFileChooser chooser = find(shown(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		JDialog question = shown(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
		assertEquals("The file was exported. Open it now?", find(question, JOptionPane.class, p -> true).getMessage());
		click(question, b -> "No".equals(b.getText()));
		for (int i = 0; i < 50 && question.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(file.isFile(), "no " + name + " written");
		return file;
	}

	private static void click(JDialog dialog, Predicate<AbstractButton> which) throws Exception {
		AbstractButton button = find(dialog, AbstractButton.class, which);
		assertNotNull(button, "no such button in " + dialog.getTitle());
		// clicked once the dialog has the focus, as a user can: the comparison dialog is shown modal from
		// the comparison job's thread and takes clicks once its loop runs
		OnDiagram.focus(dialog);
		SwingUtilities.invokeLater(button::doClick);
	}

	private static JDialog shown(Class<? extends JDialog> type) throws InterruptedException {
		return shown(type, d -> true);
	}

	private static JDialog shown(Class<? extends JDialog> type, Predicate<JDialog> test) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && test.test((JDialog) window)) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}
}
