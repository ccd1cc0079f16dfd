/*
 * Drives the running program's project view with every view switched on, through dispatched mouse
 * and key events, popup items and menu commands, and checks what the tabs, their rows, the history
 * and the map draw. The setup sets system properties and settings once, before any test, and each
 * test then makes its own new project with its own classes and diagrams. Rows are read as the cell
 * renderers draw them, on the event thread through invokeAndWait, while waitFor polls for changes
 * that the program makes later on that thread.
 */
package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.find;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;

import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The project view's tabs with every view switched on (the search and alias views and the map in
 * the project view by their settings, the resource set view by its property, the debug view by
 * the debug property), made by File &gt; New from behind its licence check.
 */
class ProjectViewTabsTest {

	/**
	 * Runs once for the class, so every test sees all the views; the two system properties are set
	 * before the program is started, and the editor settings after it.
	 */
	@BeforeAll
	static void everyViewOn() throws Exception {
		System.setProperty("debug", "true");
		System.setProperty("showResourceSetView", "true");
		BehindLicence.startProgram();
		// as Tool > System Properties keeps them
		AppSettings.instance.setBoolean("basic.editor.show_search_view", true);
		AppSettings.instance.setBoolean("basic.editor.show_alias_view", true);
		AppSettings.instance.setString("basic.map.display_pane.selected", "project_view");
	}

	/**
	 * The tab pane is looked up by its component name "projectViewTabPane" among the main window's
	 * tabbed panes.
	 */
	@Test
	void eachViewShowsInATabWithItsTitleAndTheViewsFillTheirPane() throws Exception {
		BehindLicence.newProject();

		List<String> titles = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class,
					t -> "projectViewTabPane".equals(t.getName()));
			// A pane 400 px high or less is taken to mean the views do not fill their area.
			assertTrue(tabs.getHeight() > 400, "the project view is " + tabs.getHeight() + " px high");
			for (int i = 0; i < tabs.getTabCount(); i++) {
				titles.add(tabs.getTitleAt(i));
				// The title and tooltip are joined and matched as one string, so the end of the
				// tooltip decides the ".label", ".tooltip" or "View" test whenever a tooltip is
				// set.
				assertFalse((tabs.getTitleAt(i) + tabs.getToolTipTextAt(i)).matches(".*(\\.label|\\.tooltip|View)$"),
						tabs.getTitleAt(i) + " | " + tabs.getToolTipTextAt(i));
				// the map's canvas comes when it is first selected
				assertTrue(tabs.getComponentAt(i) != null || "Map".equals(tabs.getTitleAt(i)), tabs.getTitleAt(i) + " is empty");
			}
		});
		// containsAll allows more tabs than these seven, such as the History tab used below.
		assertTrue(titles.containsAll(List.of("Structure", "Diagram", "Search", "Alias", "Resource Set", "Debug", "Map")),
				titles.toString());
	}

	@Test
	void aClassMadeWithEveryViewOnIsFoundByTheSearchAndNamedInTheViewsAndTheHistory() throws Exception {
		aNewProjectWithAClass();

		// its name typed in the search view's field, then Enter
		JTextField field = find(OnDiagram.projectTab("Search"), JTextField.class, f -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (char c : "class0".toCharArray()) {
				// KEY_TYPED events put the characters into the field one by one; only the Enter
				// press that follows starts the search.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			}
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		Container search = OnDiagram.projectTab("Search");
		OnDiagram.waitFor(() -> {
			try {
				// rows throws a checked exception, so it is wrapped here to fit inside the waitFor
				// condition.
				return rows(search).equals(List.of("Class0"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "Class0 found by the search view");

		assertTrue(rows(OnDiagram.projectTab("Debug")).contains("Class Class0"), rows(OnDiagram.projectTab("Debug")).toString());
		List<String> aliases = rows(OnDiagram.projectTab("Alias"));
		// Besides the class's own row, no alias row may show text that contains "@".
		assertTrue(aliases.contains("Class0") && aliases.stream().noneMatch(row -> row.contains("@")), aliases.toString());
		// Exactly one history row, so the class made from the popup adds one entry and nothing
		// else does.
		assertTrue(rows(OnDiagram.projectTab("History")).equals(List.of("Add Class0")), rows(OnDiagram.projectTab("History")).toString());
		List<String> resources = rows(OnDiagram.projectTab("Resource Set"));
		// The resource set view's first row is the set itself and its second row starts with
		// "file:".
		assertTrue(resources.get(0).equals("Resource Set") && resources.get(1).startsWith("file:"), resources.toString());
	}

	@Test
	void anUndoAndARedoAddNoRowToTheHistory() throws Exception {
		// Batch mode is switched on before the project is made, as the helpers below do too.
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		OnDiagram.waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		Container history = OnDiagram.projectTab("History");
		// Edit > Undo takes the class out, Edit > Redo brings it back, then Create Class makes a second
		OnDiagram.menu("Undo");
		// The undo and the redo are each awaited through the model's owned types before the next
		// step.
		OnDiagram.waitFor(() -> model.getOwnedTypes().isEmpty(), "the undo");
		OnDiagram.menu("Redo");
		OnDiagram.waitFor(() -> model.getOwnedTypes().size() == 1, "the redo");
		// Brings the Structure tab back to the front, because the History tab was put in front
		// just before, and then the model's popup is used again.
		OnDiagram.projectTab("Structure");
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		OnDiagram.waitFor(() -> {
			try {
				return rows(history).contains("Add Class1");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "the second class in the history");
		// An exact match: had the undo or the redo added rows, the list would be longer than the
		// two Add rows.
		assertTrue(rows(history).equals(List.of("Add Class0", "Add Class1")), rows(history).toString());
	}

	@Test
	void theMapTabMarksThePartOfTheOpenDiagramTheEditorShows() throws Exception {
		aClassDiagramWithAClass();
		Container map = OnDiagram.projectTab("Map");
		// the frame around the shown part is drawn on the screen in the map's blue over the shrunk diagram
		Rectangle[] shown = new Rectangle[1];
		// The map's screen bounds are read on the event thread; Robot then captures the real
		// screen, so the frame has to be drawn where the map shows.
		SwingUtilities.invokeAndWait(() -> shown[0] = new Rectangle(map.getLocationOnScreen(), map.getSize()));
		Robot robot = new Robot();
		OnDiagram.waitFor(() -> {
			BufferedImage image = robot.createScreenCapture(shown[0]);
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					// The top byte is masked off, so only the red, green and blue values are
					// compared with the frame colour.
					if ((image.getRGB(x, y) & 0xFFFFFF) == 0x0099CC) {
						return true;
					}
				}
			}
			return false;
		}, "the map's blue frame on the screen");
	}

	@Test
	void theMapsFrameFollowsAZoomAndAScrollInTheEditorWithTheSizeOfWhatTheEditorShows() throws Exception {
		DiagramView view = aClassDiagramWithAClass();
		// A second class far out at 1500, 1200 makes the canvas larger than the editor, so a
		// scroll is possible.
		OnDiagram.place(view, "CreateClassMode", 1500, 1200);
		Container map = OnDiagram.projectTab("Map");
		// with a class far out, View > Zoom In, then a click on the horizontal scroll bar's track pages right
		OnDiagram.menu("ZoomInView");
		JScrollBar bar = view.getHorizontalScrollBar();
		OnDiagram.waitFor(bar::isShowing, "the editor's horizontal scroll bar");
		SwingUtilities.invokeAndWait(() -> {
			// Aims 3 px left of the right arrow button, taken as a square as wide as the bar is
			// high, so the press lands on the track and pages right; for a bar 400 wide and 16
			// high, x = 400 - 16 - 3 = 381.
			int x = bar.getWidth() - bar.getHeight() - 3;
			long when = System.currentTimeMillis();
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, bar.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, when + 20, 0, x, bar.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
		});
		JComponent canvas = (JComponent) view.getComponent();
		// A visible rectangle x above 0 shows that the click did scroll the canvas.
		OnDiagram.waitFor(() -> canvas.getVisibleRect().x > 0, "the editor's scroll");
		// the map's blue frame, read on the map painted, is the part of the canvas the editor shows, shrunk as the map shrinks the canvas
		boolean[] framed = new boolean[1];
		OnDiagram.waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
					map.paint(image.getGraphics());
					Rectangle frame = null;
					for (int x = 0; x < image.getWidth(); x++) {
						for (int y = 0; y < image.getHeight(); y++) {
							if ((image.getRGB(x, y) & 0xFFFFFF) == 0x0099CC) {
								// Single points joined by union grow into the bounding box of
								// every pixel in the frame colour, so its width and height are the
								// frame's outer size.
								frame = frame == null ? new Rectangle(x, y, 0, 0) : frame.union(new Rectangle(x, y, 0, 0));
							}
						}
					}
					// The smaller of the two ratios is the scale the test expects the map to use.
					// For a 200 by 150 map and a 2000 by 1000 canvas it is min(0.1, 0.15) = 0.1,
					// so a visible rectangle at x 800 should give a frame near x 80.
					double scale = Math.min((double) map.getWidth() / canvas.getWidth(), (double) map.getHeight() / canvas.getHeight());
					Rectangle shown = canvas.getVisibleRect();
					// Each edge may be off by less than 3 px, which leaves room for rounding and
					// the frame's line width.
					framed[0] = frame != null && Math.abs(frame.x - shown.x * scale) < 3 && Math.abs(frame.y - shown.y * scale) < 3
							&& Math.abs(frame.width - shown.width * scale) < 3 && Math.abs(frame.height - shown.height * scale) < 3;
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// framed is set inside invokeAndWait, and waitFor reads it once that call returns.
			return framed[0];
		}, "the frame on the map");
	}

	@Test
	void withTheMapTabInFrontAClassOnTheCanvasIsDeletedFromItsPopup() throws Exception {
		DiagramView view = aClassDiagramWithAClass();
		// Only puts the Map tab in front; the popup on the canvas is then used with that tab
		// showing.
		OnDiagram.projectTab("Map");
		// the class right-clicked (the project view then looks for the view in front), Delete from Diagram clicked
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(view, 110, 110, "Delete from Diagram")::doClick);
		// The class counts as deleted once the diagram owns no more elements.
		OnDiagram.waitFor(() -> view.getDiagram().getOwnedElements().isEmpty(), "the class gone from the diagram");
	}

	@Test
	void aClickAndEnterOnAnAliasRowKeepTheEditorInFrontAndShowNoError() throws Exception {
		aNewProjectWithAClass();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		Container tab = OnDiagram.projectTab("Alias");
		int row = rows(tab).indexOf("Class0");
		ElementTreeView table = find(tab, ElementTreeView.class, t -> true);
		// an error would show its dialog
		ErrorReporter.setBatchMode(false);
		try {
			// a click on the class's row, then Enter (a class's row opens no diagram)
			SwingUtilities.invokeLater(() -> {
				Rectangle cell = table.getCellRect(row, 0, true);
				// Clicks 10 px inside the cell's right edge, on the row and away from the handle
				// at its left.
				int x = cell.x + cell.width - 10;
				int y = (int) cell.getCenterY();
				long when = System.currentTimeMillis();
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, when + 10, 0, KeyEvent.VK_ENTER, '\n'));
				table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, when + 15, 0, KeyEvent.VK_ENTER, '\n'));
			});
			List<String> errors = new ArrayList<>();
			// Polls up to 20 times, 100 ms apart, and stops at the first round that finds a
			// dialog.
			for (int i = 0; i < 20 && errors.isEmpty(); i++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					for (Window window : Window.getWindows()) {
						if (window instanceof JDialog && window.isShowing()) {
							JOptionPane message = find((JDialog) window, JOptionPane.class, p -> true);
							// Records the option pane's message, or the dialog's title when the
							// dialog has no option pane, then disposes of the dialog so it cannot
							// block later tests.
							errors.add(message == null ? ((JDialog) window).getTitle() : String.valueOf(message.getMessage()));
							window.dispose();
						}
					}
				});
			}
			assertTrue(errors.isEmpty(), errors.toString());
			// Compared by identity: the editor made just before the click must still be the
			// current one.
			assertTrue(AppContext.EDITING.getCurrentDiagramView() == view, "the class diagram's editor is no longer in front");
		} finally {
			// Restored in finally, so later tests run in batch mode even when an assertion here
			// fails.
			ErrorReporter.setBatchMode(true);
		}
	}

	@Test
	void aClassOpenedInTheAliasViewStaysOpenWhenAnotherClassIsTakenOut() throws Exception {
		Model model = aNewProjectWithAClass();
		org.eclipse.uml2.uml.Class first = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(first, "Create Attribute")::doClick);
		OnDiagram.waitFor(() -> first.getOwnedAttributes().size() == 1, "Create Attribute");
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		OnDiagram.waitFor(() -> model.getOwnedTypes().size() == 2, "the second Create Class");
		ElementTreeView table = find(OnDiagram.projectTab("Alias"), ElementTreeView.class, t -> true);
		// The unchecked form lets the row reading sit both in the condition and in the failure
		// message.
		OnDiagram.waitFor(() -> uncheckedShownRows(table).contains("Class1"), "Class1 in the alias view " + uncheckedShownRows(table));
		List<String> closed = shownRows(table);
		// a click on the handle of Class0's row opens it
		SwingUtilities.invokeAndWait(() -> {
			int row = closed.indexOf("Class0");
			Rectangle cell = table.getCellRect(row, 0, true);
			// Aims 5 px left of where the tree row's text starts, measured from the cell's left
			// edge; with cell.x 0 and row bounds x 40, the click lands at x 35, on the handle.
			int x = cell.x + table.getTree().getRowBounds(row).x - 5;
			int y = (int) cell.getCenterY();
			long when = System.currentTimeMillis();
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		// More rows than before shows that Class0 has opened and its attribute row is drawn under
		// it.
		OnDiagram.waitFor(() -> uncheckedShownRows(table).size() > closed.size(), "Class0's row opened");
		List<String> opened = new ArrayList<>(shownRows(table));
		// Edit > Undo takes the second class out; the rows under Class0 stay shown
		OnDiagram.menu("Undo");
		OnDiagram.waitFor(() -> !uncheckedShownRows(table).contains("Class1"), "Class1 gone from the alias view");
		// Takes out the first "Class1" only; the remaining rows, in their order, must equal what
		// the tree shows after the undo.
		opened.remove("Class1");
		assertTrue(shownRows(table).equals(opened), shownRows(table) + " instead of " + opened);
	}

	/** The texts of the rows the alias view's tree shows, as drawn, opening none. */
	private static List<String> shownRows(ElementTreeView table) throws Exception {
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = table.getTree();
			for (int i = 0; i < tree.getRowCount(); i++) {
				Object node = tree.getPathForRow(i).getLastPathComponent();
				// Renders each row with its real expanded state and without selection, so reading
				// the rows opens none of them.
				Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, tree.isExpanded(i), false, i, false);
				rows.add(((JLabel) shown).getText());
			}
		});
		return rows;
	}

	private static List<String> uncheckedShownRows(ElementTreeView table) {
		try {
			return shownRows(table);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new project with a class diagram made from the model row's popup and a class placed on it by the palette. */
	private static DiagramView aClassDiagramWithAClass() throws Exception {
		// Each helper switches batch mode on itself, because a test may have left it off.
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(view, "CreateClassMode", 100, 100);
		return view;
	}

	/** A new project whose model has a class made by Create Class in its row's popup; its model. */
	private static Model aNewProjectWithAClass() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		// popupItem gives the menu item for the model's row, and doClick runs on the event thread.
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		OnDiagram.waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		return model;
	}

	/** The texts of the rows of the first list or tree the tab shows, as drawn. */
	private static List<String> rows(Container tab) throws Exception {
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			@SuppressWarnings("unchecked")
			JList<Object> list = find(tab, JList.class, l -> true);
			// The list loop runs only when the tab holds a JList; otherwise list stays null and
			// the tree loop runs instead.
			for (int i = 0; list != null && i < list.getModel().getSize(); i++) {
				rows.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
			}
			ElementTreeView table = find(tab, ElementTreeView.class, t -> true);
			// An ElementTreeView's own tree is used first; otherwise the first JTree found in the
			// tab.
			JTree tree = table != null ? table.getTree() : find(tab, JTree.class, t -> true);
			for (int i = 0; list == null && i < tree.getRowCount(); i++) {
				// Expanding row i adds its children below it, and getRowCount grows with them, so
				// every level of the tree is read top to bottom.
				tree.expandRow(i);
				Object node = tree.getPathForRow(i).getLastPathComponent();
				Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, false, i, false);
				rows.add(((JLabel) shown).getText());
			}
		});
		return rows;
	}
}
