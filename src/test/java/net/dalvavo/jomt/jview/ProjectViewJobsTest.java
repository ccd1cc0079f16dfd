package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;

import app.ui.ShadowElements;
import app.ui.property.AppContext;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.swing.ContentPanel;
import net.dalvavo.project.Project;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project view's diagram table, the diagram search, back and forward between editors and the
 * project properties, on a project made by File &gt; New from behind its licence check.
 */
class ProjectViewJobsTest {

	@Test
	void theDiagramTabListsTheProjectsDiagrams() throws Exception {
		BehindLicence.newProject();
		Diagram first = OnDiagram.newDiagram("Create Class Diagram").getDiagram();
		OnDiagram.newDiagram("Create Class Diagram");
		Container tab = OnDiagram.projectTab("Diagram");
		JTable[] table = new JTable[1];
		SwingUtilities.invokeAndWait(() -> table[0] = find(tab, JTable.class, t -> true));
		OnDiagram.waitFor(() -> table[0].getRowCount() == 2, "two rows");
		SwingUtilities.invokeAndWait(() -> {
			List<String> headers = new ArrayList<>();
			for (int i = 0; i < table[0].getColumnCount(); i++) {
				headers.add(table[0].getColumnName(i));
			}
			assertEquals(List.of("Model", "Kind", "Parent", "Name"), headers);
			// the Name column names the diagram; its kind stands in the Kind column
			assertEquals(List.of("ClassDiagram", "ClassDiagram1"), List.of(cell(table[0], 0, 3), cell(table[0], 1, 3)));
			// the Parent column names the element that owns it as the project tree does: the new project's model by the project's name
			assertEquals(List.of("no_title", "no_title"), List.of(cell(table[0], 0, 2), cell(table[0], 1, 2)));
		});
		// a double click on the first diagram's row brings its editor to the front
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = table[0].getCellRect(0, 3, true);
			for (int count = 1; count <= 2; count++) {
				long when = System.currentTimeMillis();
				table[0].dispatchEvent(new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK,
						(int) cell.getCenterX(), (int) cell.getCenterY(), count, false, MouseEvent.BUTTON1));
				table[0].dispatchEvent(new MouseEvent(table[0], MouseEvent.MOUSE_RELEASED, when + 5, 0,
						(int) cell.getCenterX(), (int) cell.getCenterY(), count, false, MouseEvent.BUTTON1));
				table[0].dispatchEvent(new MouseEvent(table[0], MouseEvent.MOUSE_CLICKED, when + 5, 0,
						(int) cell.getCenterX(), (int) cell.getCenterY(), count, false, MouseEvent.BUTTON1));
			}
		});
		OnDiagram.waitFor(() -> shown() == first, "the editor of " + first.getName() + " in front");
	}

	@Test
	void aNewProjectsTopRowShowsTheDiagramAndTheClassMadeAndFoldsByItsHandle() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(view, "CreateClassMode", 100, 100);
		OnDiagram.waitFor(() -> rowsShown().equals(List.of("no_title", "ClassDiagram", "Class0")), "the rows shown");
		// the top row's handle drawn left of its text, and a click on it folds the row
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = OnDiagram.tree();
			Rectangle row = tree.getRowBounds(0);
			int x = row.x - ((BasicTreeUI) tree.getUI()).getRightChildIndent() + 1;
			BufferedImage image = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB);
			tree.paint(image.getGraphics());
			assertTrue(x > 3 && IntStream.range(row.y, row.y + row.height)
					.anyMatch(y -> image.getRGB(x, y) != image.getRGB(x - 3, y)), "no handle drawn on the top row");
			long when = System.currentTimeMillis();
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK,
					x, (int) row.getCenterY(), 1, false, MouseEvent.BUTTON1));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, (int) row.getCenterY(), 1, false, MouseEvent.BUTTON1));
		});
		OnDiagram.waitFor(() -> rowsShown().equals(List.of("no_title")), "the top row folded by its handle");
	}

	/** The texts of the project tree's rows, as drawn, top to bottom. */
	private static List<String> rowsShown() {
		List<String> rows = new ArrayList<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				JTree tree = OnDiagram.tree();
				for (int row = 0; row < tree.getRowCount(); row++) {
					rows.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
							tree.getPathForRow(row).getLastPathComponent(), false, tree.isExpanded(row), false, row, false)).getText());
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** The text the table draws in the cell. */
	private static String cell(JTable table, int row, int column) {
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	/** A new project with a class diagram open that shows a class at 100, 100, not selected. */
	private static DiagramView diagramWithAClass() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(view, "CreateClassMode", 100, 100);
		OnDiagram.drag(view, 400, 400, 400, 400);
		return view;
	}

	@Test
	void findInDiagramsKeyShowsTheSearchBar() throws Exception {
		DiagramView view = diagramWithAClass();
		// the key of Edit > Find in Diagram, typed in the main window (the project tree has the focus)
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			OnDiagram.collect(BehindLicence.mainMenu(), items);
			assertTrue(items.stream().anyMatch(item -> "Find in Diagram".equals(item.getText())
					&& KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK).equals(item.getAccelerator())), "no Edit > Find in Diagram");
		});
		OnDiagram.typeOnTree(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		OnDiagram.waitFor(() -> find((Container) view, JTextField.class, JTextField::isShowing) != null,
				"the search bar's showing");
		SwingUtilities.invokeAndWait(() -> {
			List<String> buttons = new ArrayList<>();
			find((Container) view, AbstractButton.class, b -> b.isShowing() && buttons.add(b.getText()) && false);
			assertTrue(buttons.containsAll(List.of("Previous", "Next", "Options...")), buttons.toString());
		});
		JTextField field = find((Container) view, JTextField.class, JTextField::isShowing);
		SwingUtilities.invokeLater(() -> {
			field.setText("Class0");
			long when = System.currentTimeMillis();
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_ENTER, '\n'));
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, when + 5, 0, KeyEvent.VK_ENTER, '\n'));
		});
		OnDiagram.waitFor(() -> view.getSelectedElements().length == 1, "Class0 selected");
		assertTrue(view.getSelectedElements()[0] instanceof ClassifierPresentation);
	}

	@Test
	void backAndForwardInTheToolBarSwitchBetweenTheDiagramsOpenedAndTabsClicked() throws Exception {
		BehindLicence.newProject();
		Diagram[] diagrams = { OnDiagram.newDiagram("Create Class Diagram").getDiagram(),
				OnDiagram.newDiagram("Create Class Diagram").getDiagram() };
		// the first, then the second opened again by double clicks on their rows
		for (Diagram diagram : diagrams) {
		OnDiagram.clickRow(diagram, MouseEvent.BUTTON1, 2);
			OnDiagram.waitFor(() -> shown() == diagram, "the editor of " + diagram.getName());
		}
		assertEquals(diagrams[0], historyItem("Back", diagrams[0].getName()));
		assertEquals(diagrams[1], historyItem("Forward", diagrams[1].getName()));
		// a click on the first diagram's tab, then back to the second
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class,
					t -> t.isShowing() && t.indexOfTab(diagrams[0].getName()) >= 0);
			// the tab of this project's diagram (the editors of the projects made before stay open)
			int index = tabs.getTabCount() - 1;
			while (((DiagramView) ((ContentPanel) tabs.getComponentAt(index)).getContent()).getDiagram() != diagrams[0]) {
				index--;
			}
			Rectangle tab = tabs.getBoundsAt(index);
			long when = System.currentTimeMillis();
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, when,
					InputEvent.BUTTON1_DOWN_MASK, (int) tab.getCenterX(), (int) tab.getCenterY(), 1, false, MouseEvent.BUTTON1));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, when + 5,
					0, (int) tab.getCenterX(), (int) tab.getCenterY(), 1, false, MouseEvent.BUTTON1));
		});
		OnDiagram.waitFor(() -> shown() == diagrams[0], "the first diagram's editor");
		assertEquals(diagrams[1], historyItem("Back", diagrams[1].getName()));
	}

	private static Diagram shown() {
		DiagramView view = AppContext.EDITING.getCurrentDiagramView();
		return view == null ? null : view.getDiagram();
	}

	/** Clicks the tool bar's button, then the diagram's item in the menu it shows; the diagram shown then. */
	private static Diagram historyItem(String button, String diagram) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(BehindLicence.mainMenu().getTopLevelAncestor(), AbstractButton.class,
				b -> button.equals(b.getText()) && b.isShowing()).doClick());
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			OnDiagram.collect(MenuSelectionManager.defaultManager().getSelectedPath()[0], items);
			items.stream().filter(item -> item.getText().endsWith(diagram)).findFirst().orElseThrow().doClick();
		});
		Diagram[] shown = new Diagram[1];
		SwingUtilities.invokeAndWait(() -> shown[0] = shown());
		return shown[0];
	}

	@Test
	void projectPropertiesFromTheProjectsRowKeepAnAppliedValueAndTheOpenDiagramDrawsIt() throws Exception {
		DiagramView view = diagramWithAClass();
		Rectangle2D box = ((JomtPresentation) ((UMLDiagram) view.getDiagram())
				.getPresentations().get(0)).getArea();
		JCheckBox shadows = openProjectProperties();
		boolean before = shadows.isSelected();
		// Shadows on elements switched and applied twice, the dialog opened again in between
		for (int i = 0; i < 2; i++) {
			JCheckBox item = i == 0 ? shadows : openProjectProperties();
			assertEquals(i == 0 ? before : !before, item.isSelected());
			SwingUtilities.invokeAndWait(() -> {
				Window dialog = SwingUtilities.getWindowAncestor(item);
				assertTrue(find((Container) dialog, JCheckBox.class,
						b -> "Shadows on lines".equals(b.getText())) != null, "no Shadows on lines");
				item.doClick();
				button(dialog, "Apply").doClick();
				button(dialog, "OK").doClick();
			});
			assertEquals(item.isSelected(), shadowDrawn(view, box), "the shadow drawn with Shadows on elements " + (item.isSelected() ? "on" : "off"));
		}
	}

	/** Whether the canvas as painted shows the shadow just beyond the box's bottom right corner. */
	private static boolean shadowDrawn(DiagramView view, Rectangle2D box) throws Exception {
		BufferedImage image = OnDiagram.canvasImage(view);
		int x = view.getViewTransform().toDeviceCoordX(box.getMaxX() + 2);
		int y = view.getViewTransform().toDeviceCoordY(box.getMaxY() + 2);
		return image.getRGB(x, y) != image.getRGB(x + 20, y + 20);
	}

	@Test
	void aProjectSavedWithShadowsOnElementsDrawsThemWhenReopenedWhereTheyAreOff(@TempDir Path dir) throws Throwable {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(view, "CreateClassMode", 100, 100);
		JCheckBox shadows = openProjectProperties();
		assertTrue(!shadows.isSelected());
		SwingUtilities.invokeAndWait(() -> {
			shadows.doClick();
			button(SwingUtilities.getWindowAncestor(shadows), "OK").doClick();
		});
		File file = dir.resolve("shadows" + ProjectFiles.EXTENSION).toFile();
		SwingUtilities.invokeAndWait(() -> OnDiagram.saveAs(file));
		// a new project takes the program's setting, shadows off
		BehindLicence.newProject();
		assertTrue(!ShadowElements.isEnabled());
		Project opened = BehindLicence.openProject(file);
		UMLDiagram diagram = (UMLDiagram) opened.modelEvent.getElements().stream()
				.filter(UMLDiagram.class::isInstance).findFirst().orElseThrow();
		// its editor, opened by a double click on its row
		OnDiagram.clickRow(diagram, MouseEvent.BUTTON1, 2);
		OnDiagram.waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView
				&& AppContext.EDITING.getCurrentDiagramView().getDiagram() == diagram, "a double click opening its diagram");
		DiagramView reopened = AppContext.EDITING.getCurrentDiagramView();
		assertTrue(shadowDrawn(reopened, ((JomtPresentation) diagram.getPresentations().get(0)).getArea()),
				"no shadow drawn on the reopened project's box");
	}

	private static JCheckBox openProjectProperties() throws Exception {
		JMenuItem item = OnDiagram.popupItem(ModelElementHelper.getRoot(), "Project Properties...");
		SwingUtilities.invokeLater(item::doClick);
		// a project with no properties of its own first asks to take the system's, then shows them
		JDialog dialog = OnDiagram.shownDialog();
		for (int i = 0; i < 6 && !"Project Properties".equals(dialog.getTitle()); i++) {
			JDialog asked = dialog;
			SwingUtilities.invokeLater(() -> (button(asked, "Yes") != null ? button(asked, "Yes") : button(asked, "OK")).doClick());
			Thread.sleep(200);
			dialog = OnDiagram.shownDialog();
		}
		JDialog shown = dialog;
		JCheckBox[] box = new JCheckBox[1];
		SwingUtilities.invokeAndWait(() -> box[0] = find(shown, JCheckBox.class, b -> "Shadows on elements".equals(b.getText())));
		assertTrue(box[0] != null, "no Shadows on elements in " + shown.getTitle());
		return box[0];
	}

	private static AbstractButton button(Window window, String text) {
		return find(window, AbstractButton.class, b -> text.equals(b.getText()));
	}
}
