package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import app.MenuItemFactory;
import app.ui.property.AppContext;

import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Three open diagram editors, from behind the licence check: the View menu's Tile Horizontally,
 * Vertically and in Grid show them all side by side, and the editor tab popup (a right-click on a
 * tab) closes one, the others, then all.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class TileEditorsTest {

	private static JFrame frame;

	/** The internal frame the editor is shown in, on the main window's desktop. */
	private static Component frame(Editor editor) {
		return SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, editor.getComponent());
	}

	/** Clicks the View menu's item, then reads where the editors' frames are seen. */
	private static List<Rectangle> tile(List<Editor> editors, String item) throws Exception {
		List<Rectangle> seen = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			MenuItemFactory.findItem(frame.getJMenuBar().getSubElements(), item).doClick();
			for (Editor editor : editors) {
				assertTrue(frame(editor).isShowing(), item + ": an editor is not seen");
				seen.add(frame(editor).getBounds());
			}
		});
		return seen;
	}

	private static Set<Integer> xs(List<Rectangle> r) {
		return r.stream().map(b -> b.x).collect(Collectors.toSet());
	}

	private static Set<Integer> ys(List<Rectangle> r) {
		return r.stream().map(b -> b.y).collect(Collectors.toSet());
	}

	/** A new project with three class diagrams opened from the model row's popup. */
	private static void threeEditors() throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		frame = BehindLicence.startProgram();
		for (int i = 0; i < 3; i++) {
			OnDiagram.newDiagram("Create Class Diagram");
		}
	}

	/** Three diagrams opened, not tiled: Close on the tab of the first, behind the others, closes it. */
	@Test
	void tabBehindClosedFromItsPopup() throws Exception {
		threeEditors();
		JTabbedPane tabs = OnDiagram.find(frame.getContentPane(), JTabbedPane.class, t -> t.getTabCount() == 3);
		String second = tabs.getTitleAt(1), last = tabs.getTitleAt(2);
		OnDiagram.editorTabItem(tabs.getTitleAt(0), "Close");
		assertEquals(List.of(second, last), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1)));
	}

	@Test
	void editorsTiledThreeWaysThenClosedFromTheTabPopup() throws Exception {
		threeEditors();
		List<Editor> editors = new ArrayList<>(AppContext.diagramView.getEditors());
		assertEquals(3, editors.size());

		List<Rectangle> rows = tile(editors, "managementview.menu.view.tile_horizontal");
		assertEquals(Set.of(0), xs(rows));
		assertEquals(3, ys(rows).size(), rows.toString());
		List<Rectangle> columns = tile(editors, "managementview.menu.view.tile_vertical");
		assertEquals(3, xs(columns).size(), columns.toString());
		assertEquals(1, ys(columns).size(), columns.toString());
		List<Rectangle> grid = tile(editors, "managementview.menu.view.tile_grid");
		assertEquals(2, xs(grid).size(), grid.toString());
		assertEquals(2, ys(grid).size(), grid.toString());

		JTabbedPane tabs = OnDiagram.find(frame.getContentPane(), JTabbedPane.class, t -> t.getTabCount() == 3);
		assertNotNull(tabs, "no editor tabs");
		// each editor's frame is titled as its tab
		assertEquals(Set.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)),
				editors.stream().map(editor -> ((JInternalFrame) frame(editor)).getTitle()).collect(Collectors.toSet()));
		// the tab right-clicked is closed, not the editor in front (the last opened)
		String first = tabs.getTitleAt(0), last = tabs.getTitleAt(2);
		OnDiagram.editorTabItem(tabs.getTitleAt(1), "Close");
		assertEquals(List.of(first, last), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1)));
		assertEquals(2, AppContext.diagramView.getEditors().size());
		OnDiagram.editorTabItem(tabs.getTitleAt(0), "Close Others");
		assertEquals(1, tabs.getTabCount());
		assertEquals(first, tabs.getTitleAt(0));
		OnDiagram.editorTabItem(tabs.getTitleAt(0), "Close All");
		assertEquals(0, tabs.getTabCount());
		assertEquals(List.of(), AppContext.diagramView.getEditors());
		assertEquals(List.of(), AppContext.EDITING.getEditorTabs());
	}
}
