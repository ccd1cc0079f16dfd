package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.popupItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A new project, made from behind File &gt; New's licence check, shows its project view: the
 * structure tree of its model, whose popup (the project view's context) creates model elements
 * that the tree then shows.
 */
class ProjectViewTest {

	@Test
	void newProjectsTreeShowsAClassCreatedFromItsPopupAndAgainWhenSavedAndReopened(@TempDir Path dir) throws Throwable {
		ProjectModel project = BehindLicence.newProject();
		JTree[] tree = new JTree[1];
		SwingUtilities.invokeAndWait(() -> {
			ProjectView projectView = AppContext.diagramView.getProjectView();
			assertNotNull(projectView, "no project view");
			tree[0] = (JTree) projectView.getStructureViewComponent().getComponent();
			assertTrue(tree[0].isShowing(), "the structure tree is not shown");
		});
		TreeModel model = tree[0].getModel();
		Object root = ((FrameModel) ((ModelTreeNode) model.getRoot()).getUserObject()).getElement();
		assertTrue(root instanceof Model, "the tree's root is not the project's model");
		JMenuItem createClass = popupItem(root, "Create Class");

		// The handler runs its command as a job.
		SwingUtilities.invokeAndWait(createClass::doClick);
		// named by the job after it is added
		for (int i = 0; i < 100 && (((Model) root).getPackagedElements().isEmpty()
				|| ((Model) root).getPackagedElements().get(0).getName() == null); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, ((Model) root).getPackagedElements().size());
		// The tree shows the new class.
		String name = ((Model) root).getPackagedElements().get(0).getName();
		for (int i = 0; i < 100 && shownNames().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Collections.singletonList(name), shownNames());

		// Saved, then opened again: the tree shows the class read back, and the recent files list it.
		String path = dir.resolve("shop" + ProjectFiles.EXTENSION).toString();
		project.modelEvent.setName(path);
		project.modelEvent.save();
		Project opened = BehindLicence.openProject(new File(path));
		assertTrue(opened.modelEvent.getRootElement() != root, "the project was not read back");
		assertEquals(Collections.singletonList(name), shownNames());
		List<String> recent = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> collectTexts(BehindLicence.mainMenu(), recent));
		assertTrue(recent.stream().anyMatch(t -> t.endsWith(path)), "the recent files do not list the project: " + recent);
	}

	/** The names of the elements the shown structure tree holds under its root. */
	private static List<String> shownNames() throws Exception {
		List<String> names = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = (JTree) AppContext.diagramView.getProjectView().getStructureViewComponent().getComponent();
			TreeModel model = tree.getModel();
			for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
				Object element = ((FrameModel) ((ModelTreeNode) model.getChild(model.getRoot(), i)).getUserObject()).getElement();
				names.add(((NamedElement) element).getName());
			}
		});
		return names;
	}

	private static void collectTexts(MenuElement menu, List<String> texts) {
		for (MenuElement element : menu.getSubElements()) {
			if (element instanceof JMenuItem) {
				texts.add(((JMenuItem) element).getText());
			}
			collectTexts(element, texts);
		}
	}
}
