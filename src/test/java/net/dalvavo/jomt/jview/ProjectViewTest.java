package net.dalvavo.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;

/**
 * A new project, made from behind File &gt; New's licence check, shows its project view: the
 * structure tree of its model, whose popup (the project view's context) creates model elements
 * that the tree then shows.
 */
class ProjectViewTest {

	@Test
	void newProjectsTreeShowsAClassCreatedFromItsPopup() throws Exception {
		BehindLicence.newProject();
		JTree[] tree = new JTree[1];
		List<JMenuItem> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			ProjectView projectView = AppContext.diagramView.getProjectView();
			assertNotNull(projectView, "no project view");
			tree[0] = (JTree) projectView.getStructureViewComponent().getComponent();
			assertTrue(tree[0].isShowing(), "the structure tree is not shown");
			tree[0].setSelectionRow(0);
			JPopupMenu popup = projectView.getActiveView().getPopupMenuProvider().getPopupMenu();
			collect(popup, items);
		});
		TreeModel model = tree[0].getModel();
		Object root = ((FrameModel) ((ModelTreeNode) model.getRoot()).getUserObject()).getElement();
		assertTrue(root instanceof Model, "the tree's root is not the project's model");
		JMenuItem createClass = items.stream().filter(i -> "Create Class".equals(i.getText())).findFirst().orElse(null);
		assertNotNull(createClass, "no Create Class item in the popup");
		assertTrue(createClass.isEnabled());

		// The handler runs its command as a job.
		SwingUtilities.invokeAndWait(createClass::doClick);
		for (int i = 0; i < 100 && ((Model) root).getPackagedElements().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, ((Model) root).getPackagedElements().size());
		// The tree, built from the project's document, shows the new class.
		TreeModel[] shownModel = new TreeModel[1];
		SwingUtilities.invokeAndWait(() -> {
			AppContext.diagramView.getProjectView().initTreeModel();
			shownModel[0] = tree[0].getModel();
		});
		assertEquals(1, shownModel[0].getChildCount(shownModel[0].getRoot()), "the tree does not show the new class");
		Object shown = ((FrameModel) ((ModelTreeNode) shownModel[0].getChild(shownModel[0].getRoot(), 0)).getUserObject()).getElement();
		assertEquals(((Model) root).getPackagedElements().get(0), shown);
	}

	private static void collect(MenuElement menu, List<JMenuItem> items) {
		for (MenuElement element : menu.getSubElements()) {
			if (element instanceof JMenuItem) {
				items.add((JMenuItem) element);
			}
			collect(element, items);
		}
	}
}
