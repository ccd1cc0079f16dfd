package app.mindmap.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.AbstractConvertDialog;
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
		SwingUtilities.invokeAndWait(() -> {
			tree().setSelectionRow(0);
			assertEquals(0, CommandManager.getInstance().runNamed("CreateMindMapDiagramFromPrj"));
		});
		DiagramView editor = waitForEditor();
		MMDiagram map = (MMDiagram) editor.getDiagram();
		SwingUtilities.invokeAndWait(() -> {
			((app.menu.handlers.SwingDiagramView) editor).setSelection(
					new net.dalvavo.golf.widget.Selection(List.of(map.getRootTopic())));
			new CreateChildTopicHandler().execute();
		});
		MMTopicShape topic = map.getRootTopic().getChildren().get(0);
		SwingUtilities.invokeAndWait(() -> topic.setText("Idea"));
		waitFor(() -> row(topic) > 0, "the topic listed in the tree");
		SwingUtilities.invokeAndWait(() -> assertTrue(
				((DefaultMutableTreeNode) tree().getPathForRow(row(map)).getLastPathComponent()).getParent() == tree().getModel().getRoot(),
				"the map is not under the project's row"));

		// the topic selected in the tree, converted to a class (the dialog confirmed)
		int types = ModelElementHelper.getRoot().getOwnedTypes().size();
		SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(row(topic)));
		confirmConvertDialog();
		SwingUtilities.invokeAndWait(() -> assertEquals(0, CommandManager.getInstance().run(
				CommandManager.getInstance().createCommand("ConvertToUMLFromPrj%Class"))));
		assertEquals(types + 1, ModelElementHelper.getRoot().getOwnedTypes().size());

		// the map's row opens it again
		SwingUtilities.invokeAndWait(() -> AppContext.EDITING.closeAllEditors());
		waitFor(() -> AppContext.EDITING.getEditorTabs().isEmpty(), "closing the editors");
		SwingUtilities.invokeAndWait(() -> click(map, "Open Diagram Editor"));
		assertTrue(waitForEditor().getDiagram() == map, "another diagram was opened");
	}

	private static void click(EObject element, String text) {
		tree().setSelectionRow(row(element));
		List<JMenuItem> items = new ArrayList<>();
		collect(AppContext.diagramView.getProjectView().getActiveView().getPopupMenuProvider().getPopupMenu(), items);
		JMenuItem item = items.stream().filter(i -> text.equals(i.getText())).findFirst().orElse(null);
		assertNotNull(item, "no item " + text + " in " + items.stream().map(JMenuItem::getText).toList());
		assertTrue(item.isEnabled(), text + " is off");
		item.doClick();
	}

	private static void collect(MenuElement menu, List<JMenuItem> items) {
		for (MenuElement element : menu.getSubElements()) {
			if (element instanceof JMenuItem) {
				items.add((JMenuItem) element);
			}
			collect(element, items);
		}
	}

	private static JTree tree() {
		return (JTree) AppContext.diagramView.getProjectView().getStructureViewComponent().getComponent();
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

	/** Presses OK in the convert dialog once it shows. */
	private static void confirmConvertDialog() {
		Thread confirm = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof AbstractConvertDialog && w.isShowing()) {
						SwingUtilities.invokeLater(() -> ((JDialog) w).getRootPane().getDefaultButton().doClick());
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		confirm.setDaemon(true);
		confirm.start();
	}

	private static void waitFor(BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean(), what + " did not happen");
	}
}
