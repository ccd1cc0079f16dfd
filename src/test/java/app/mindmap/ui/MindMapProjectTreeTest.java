package app.mindmap.ui;

import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.clickRow;
import static net.dalvavo.jomt.OnDiagram.confirmConvertDialog;
import static net.dalvavo.jomt.OnDiagram.tree;
import static net.dalvavo.jomt.OnDiagram.typeOnTree;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Mind maps in the project tree, in a new project made from behind File &gt; New's licence check:
 * a map made from the tree's top row (as mindmap.CreateMindmapDiagram runs it after its licence
 * check) is listed under that row with its topics; a topic selected there converts to a class,
 * and the map's row opens it.
 */
class MindMapProjectTreeTest {

	@Test
	@Timeout(90)
	void aMapAndItsTopicsAreListedAndReachedFromTheTree() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		newMapFromTheTopRow();
		DiagramView editor = waitForEditor();
		MMDiagram map = (MMDiagram) editor.getDiagram();
		// named after its kind, and its root topic after it
		assertEquals("MindMap", map.getName());
		assertEquals("MindMap", map.getRootTopic().getText());
		// the root topic right-clicked on the canvas, Create Child Topic clicked in its popup
		SwingUtilities.invokeAndWait(popupItem(editor, map.getRootTopic().getCenterX(), map.getRootTopic().getCenterY(), "Create Child Topic")::doClick);
		MMTopicShape topic = map.getRootTopic().getChildren().get(0);
		SwingUtilities.invokeAndWait(() -> topic.setText("Idea"));
		waitFor(() -> row(topic) > 0, "the topic listed in the tree");
		SwingUtilities.invokeAndWait(() -> assertTrue(
				((DefaultMutableTreeNode) tree().getPathForRow(row(map)).getLastPathComponent()).getParent() == tree().getModel().getRoot(),
				"the map is not under the project's row"));

		// the topic's popup converts it to a class (ConvertToUMLFromPrj%Class, the dialog confirmed)
		int types = ModelElementHelper.getRoot().getOwnedTypes().size();
		confirmConvertDialog();
		click(topic, "Class");
		assertEquals(types + 1, ModelElementHelper.getRoot().getOwnedTypes().size());
		assertTrue(ModelElementHelper.getRoot().getOwnedType("Idea") instanceof org.eclipse.uml2.uml.Class, "no class Idea");

		// the map's row opens it again
		SwingUtilities.invokeAndWait(() -> AppContext.EDITING.closeAllEditors());
		waitFor(() -> AppContext.EDITING.getEditorTabs().isEmpty(), "closing the editors");
		click(map, "Open Diagram Editor");
		assertTrue(waitForEditor().getDiagram() == map, "another diagram was opened");
		// and a double click on its topic's row opens the map
		SwingUtilities.invokeAndWait(() -> AppContext.EDITING.closeAllEditors());
		waitFor(() -> AppContext.EDITING.getEditorTabs().isEmpty(), "closing the editors");
		clickRow(topic, MouseEvent.BUTTON1, 2);
		assertTrue(waitForEditor().getDiagram() == map, "a double click on the topic opened another diagram");
		// and so does Enter typed on the tree, the topic's row still selected
		SwingUtilities.invokeAndWait(() -> AppContext.EDITING.closeAllEditors());
		waitFor(() -> AppContext.EDITING.getEditorTabs().isEmpty(), "closing the editors");
		typeOnTree(KeyEvent.VK_ENTER, 0);
		assertTrue(waitForEditor().getDiagram() == map, "Enter on the topic opened another diagram");
	}

	@Test
	@Timeout(90)
	void theMapsPropertiesFromItsRowAreThoseOfTheMapChosen() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		MMDiagram[] maps = new MMDiagram[2];
		for (int i = 0; i < 2; i++) {
			newMapFromTheTopRow();
			MMDiagram before = maps[0];
			waitFor(() -> {
				try {
					SwingUtilities.invokeAndWait(() -> { });
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				DiagramView view = AppContext.EDITING.getCurrentDiagramView();
				return view != null && view.getDiagram() instanceof MMDiagram && view.getDiagram() != before;
			}, "a new mind map");
			maps[i] = (MMDiagram) AppContext.EDITING.getCurrentDiagramView().getDiagram();
		}
		waitFor(() -> row(maps[1]) > 0, "the second map listed");
		// the map's row's Mindmap Property item (its dialog is modal)
		SwingUtilities.invokeLater(popupItem(maps[1], "Mind Map Properties...")::doClick);
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof net.dalvavo.jomt.jview.MindmapPropertiesDialog && w.isShowing()) {
					dialog[0] = (JDialog) w;
				}
			}
			return dialog[0] != null;
		}, "the mind map properties dialog");
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JButton colour = find(dialog[0], net.dalvavo.jomt.jview.swing.ColorButton.class);
			new ButtonColorUpdater(colour).applyColor(new net.dalvavo.golf.widget.ColorValue(java.awt.Color.RED));
			ok(dialog[0]).doClick();
		});
		assertEquals("#FF0000", maps[1].getStyleMap().get("topic.fill.color.0"));
		assertTrue(!"#FF0000".equals(maps[0].getStyleMap().get("topic.fill.color.0")), "the other map was changed");
	}

	private static javax.swing.AbstractButton ok(java.awt.Container container) {
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof javax.swing.AbstractButton && "OK".equals(((javax.swing.AbstractButton) c).getText())) {
				return (javax.swing.AbstractButton) c;
			}
			if (c instanceof java.awt.Container && ok((java.awt.Container) c) != null) {
				return ok((java.awt.Container) c);
			}
		}
		return null;
	}

	private static <T> T find(java.awt.Container container, Class<T> type) {
		for (java.awt.Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof java.awt.Container && find((java.awt.Container) c, type) != null) {
				return find((java.awt.Container) c, type);
			}
		}
		return null;
	}

	/** A click on the top row, then what its popup's mind map item does behind its licence check. */
	private static void newMapFromTheTopRow() throws Exception {
		clickRow(ModelElementHelper.getRoot(), MouseEvent.BUTTON1, 1);
		SwingUtilities.invokeAndWait(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			assertEquals(0, CommandManager.getInstance().runNamed("CreateMindMapDiagramFromPrj"));
		});
	}

	/** Clicks the element's row of the tree and the item of the popup that the click shows. */
	private static void click(EObject element, String text) throws Exception {
		SwingUtilities.invokeAndWait(popupItem(element, text)::doClick);
	}

	/** The row of the element, the tree expanded; -1 when it has none. */
	private static int row(EObject element) {
		int[] found = { -1 };
		Runnable look = () -> {
			JTree tree = tree();
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				Object shown = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
				if (shown instanceof FrameModel && ((FrameModel) shown).getElement() == element) {
					found[0] = row;
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			look.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(look);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return found[0];
	}

	private static DiagramView waitForEditor() throws Exception {
		DiagramView[] view = new DiagramView[1];
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> view[0] = AppContext.EDITING.getCurrentDiagramView());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return view[0] != null && view[0].getDiagram() instanceof MMDiagram;
		}, "a mind map editor");
		return view[0];
	}
}
