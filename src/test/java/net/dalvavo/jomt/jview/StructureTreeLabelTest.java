package net.dalvavo.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project view's structure tree shows its elements by their names, its top row by the project's. */
class StructureTreeLabelTest {

	@Test
	void aClassRowShowsTheClassNameAndTheTopRowTheProjectsName(@TempDir Path dir) throws Exception {
		ProjectModel project = BehindLicence.newProject();
		Model model = (Model) project.modelEvent.getRootElement();
		org.eclipse.uml2.uml.Class[] customer = new org.eclipse.uml2.uml.Class[1];
		SwingUtilities.invokeAndWait(() -> {
			project.modelEvent.beginTransaction();
			customer[0] = model.createOwnedClass("Customer", false);
			project.modelEvent.endTransaction();
		});
		String[] text = new String[1];
		for (int i = 0; i < 100 && text[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				JTree tree = (JTree) AppContext.diagramView.getProjectView().getStructureViewComponent().getComponent();
				ModelTreeNode node = ((StructureTreeSync) tree.getModel()).getNode(customer[0]);
				if (node != null) {
					text[0] = ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false,
							true, 1, false)).getText();
				}
			});
		}
		assertNotNull(text[0], "the tree has no row for the class");
		assertEquals("Customer", text[0]);

		// named, the project is shown by its file's name on the top row
		SwingUtilities.invokeAndWait(() -> {
			project.modelEvent.setName(dir.resolve("shop" + ProjectFiles.EXTENSION).toString());
			JTree tree = (JTree) AppContext.diagramView.getProjectView().getStructureViewComponent().getComponent();
			text[0] = ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getModel().getRoot(),
					false, true, false, 0, false)).getText();
		});
		assertEquals("shop", text[0]);
	}
}
