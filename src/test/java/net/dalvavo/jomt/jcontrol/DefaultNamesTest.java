package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.row;
import static net.dalvavo.jomt.OnDiagram.tree;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * New diagrams and elements, in a new project made from behind File &gt; New's licence check, get
 * default names: in the model, on the editor's tab and on the project tree's row.
 */
class DefaultNamesTest {

	@Test
	@Timeout(60)
	void aDiagramFromThePopupAndClassesFromThePaletteAndThePopupAreNamedAndBoxedToTheirNames() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		SwingUtilities.invokeAndWait(popupItem(model, "Create Class Diagram")::doClick);
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView
				&& AppContext.EDITING.getCurrentDiagramView().getDiagram() instanceof UMLClassDiagram, "Create Class Diagram");
		DiagramView view = AppContext.EDITING.getCurrentDiagramView();
		assertEquals("ClassDiagram", view.getDiagram().getName());
		waitFor(() -> "ClassDiagram".equals(rowText(view.getDiagram())), "the diagram's row named");
		Container window = BehindLicence.startProgram();
		SwingUtilities.invokeAndWait(() -> assertTrue(
				find(window, JTabbedPane.class, tabs -> tabs.indexOfTab("ClassDiagram") >= 0) != null, "no tab ClassDiagram"));

		// a class placed with the palette, boxed to its name, then one from the model's popup
		choose(view, "SetMode%CreateClassMode");
		drag(view, 100, 100, 100, 100);
		waitFor(() -> model.getOwnedTypes().size() == 1, "the class placed");
		assertEquals("Class0", model.getOwnedTypes().get(0).getName());
		ClassifierPresentation box = (ClassifierPresentation) view.getDiagram().getPresentations().stream()
				.filter(p -> p instanceof ClassifierPresentation).findFirst().orElseThrow();
		assertTrue(box.getWidth() > 32, "a box " + box.getWidth() + " wide for Class0");
		waitFor(() -> "Class0".equals(rowText(model.getOwnedTypes().get(0))), "the class's row named");
		SwingUtilities.invokeAndWait(popupItem(model, "Create Class")::doClick);
		// the job adds the class, then names it
		waitFor(() -> model.getOwnedTypes().size() == 2 && model.getOwnedTypes().get(1).getName() != null, "Create Class");
		assertEquals("Class1", model.getOwnedTypes().get(1).getName());

		// renamed in the tree, the box is sized to its new name
		double width = box.getWidth();
		SwingUtilities.invokeAndWait(popupItem(model.getOwnedTypes().get(0), "Rename")::doClick);
		SwingUtilities.invokeAndWait(() -> {
			find(tree(), JTextField.class, field -> true).setText("CustomerAccount");
			tree().stopEditing();
		});
		waitFor(() -> box.getWidth() > width, "the box sized to its new name");
	}

	/** The text the project tree shows on the element's row; null when it has none. */
	private static String rowText(Object element) {
		String[] text = new String[1];
		try {
			int row = row(element);
			SwingUtilities.invokeAndWait(() -> {
				JTree tree = tree();
				text[0] = row < 0 ? null : ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
						tree.getPathForRow(row).getLastPathComponent(), false, false, true, row, false)).getText();
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return text[0];
	}
}
