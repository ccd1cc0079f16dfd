package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.Editor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The View menu's Tile Horizontally and Tile Vertically on two open diagram editors, from behind
 * the licence check, and the editor-tab popup's Close All Diagram Editor closing them.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class TileEditorsTest {

	/** The internal frame the editor is shown in, on the main window's desktop. */
	private static Component frame(Editor editor) {
		return SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, editor.getComponent());
	}

	@Test
	void editorsTiledBothWaysThenAllClosed() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 2; i++) {
				CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance()
						.createCommand("CreateClassDiagramFromPrj");
				create.setDiagramOwner(ModelElementHelper.getRoot());
				create.setOpenEditor(false);
				assertEquals(0, CommandManager.getInstance().run(create));
				OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
				open.setOptions(new DiagramOpenOptions(create.getDiagram(), new DefaultViewOptions()));
				assertEquals(0, CommandManager.getInstance().run(open));
			}
		});
		List<Editor> editors = new ArrayList<>(AppContext.diagramView.getEditors());
		assertEquals(2, editors.size());
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(0, CommandManager.getInstance().run(CommandManager.getInstance().createCommand("HorizontalEditors")));
			Rectangle a = frame(editors.get(0)).getBounds();
			Rectangle b = frame(editors.get(1)).getBounds();
			assertEquals(a.width, b.width);
			assertTrue(a.y != b.y && a.x == b.x, a + " " + b);

			assertEquals(0, CommandManager.getInstance().run(CommandManager.getInstance().createCommand("VerticalEditors")));
			a = frame(editors.get(0)).getBounds();
			b = frame(editors.get(1)).getBounds();
			assertEquals(a.height, b.height);
			assertTrue(a.x != b.x && a.y == b.y, a + " " + b);

			assertEquals(0, CommandManager.getInstance().run(CommandManager.getInstance().createCommand("CloseAllDiagramEditor")));
		});
		assertEquals(List.of(), AppContext.diagramView.getEditors());
		assertEquals(List.of(), AppContext.EDITING.getEditorTabs());
	}
}
