package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.createClass;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.newClassDiagram;
import static net.dalvavo.jomt.OnDiagram.openEditor;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import app.menu.handlers.MessageResources;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.AttributeOperationDialog;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.MultiSelectDialog;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The visibility jobs of a class diagram's popups, beginning behind the licence check: showing the
 * hidden relationships and the related elements of a class, choosing the attributes a class box
 * shows, and applying the diagram's initial visibilities.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramVisibilityTest {

	private static ProjectModel project;

	private static UMLDiagram diagram;

	private static DiagramView editor;

	@BeforeAll
	static void classDiagram() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		project = BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			diagram = newClassDiagram(project);
			editor = openEditor(diagram);
		});
	}

	/** A class of the model that no diagram shows. */
	private static Class modelClass(String name) {
		project.modelEvent.beginTransaction();
		Class created = ((org.eclipse.uml2.uml.Package) ModelElementHelper.getRoot()).createOwnedClass(name, false);
		project.modelEvent.commit();
		return created;
	}

	/** Right-clicks the class box and clicks the item of its popup that runs the command; later, as the item's dialog is modal. */
	private static void runFromClassPopup(ClassifierPresentation box, String command) throws Exception {
		JMenuItem item = popupItem(editor, box.getLocation().x + 5, box.getLocation().y + 5, command);
		SwingUtilities.invokeLater(item::doClick);
	}

	private static void click(java.awt.Container container, String text) {
		AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		button.doClick();
	}

	/** Selects every listed element in the dialog and confirms it. */
	private static void selectAllAndConfirm(JDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			click(dialog, MessageResources.getInstance().getString("projectview.button.select_all.label"));
			click(dialog, MessageResources.getInstance().getString("projectview.button.ok.label"));
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static Presentation shownFor(Object model) {
		return diagram.getPresentations().stream().filter(p -> p.getModel() == model).findFirst().orElse(null);
	}

	@Test
	void showHiddenRelationshipsAddsTheAssociationOfTwoShownClasses() throws Exception {
		Association[] hidden = new Association[1];
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 50, 40);
			ClassifierPresentation other = createClass(diagram, 300, 40);
			project.modelEvent.beginTransaction();
			hidden[0] = ((Class) box[0].getModel()).createAssociation(true, org.eclipse.uml2.uml.AggregationKind.NONE_LITERAL, "b", 1, 1,
					(Class) other.getModel(), false, org.eclipse.uml2.uml.AggregationKind.NONE_LITERAL, "a", 1, 1);
			project.modelEvent.commit();
		});
		runFromClassPopup(box[0], "AddHiddenPresentations");
		selectAllAndConfirm((MultiSelectDialog) shownDialog());
		assertTrue(shownFor(hidden[0]) != null, diagram.getPresentations().toString());
	}

	@Test
	void showRelatedElementsAddsTheSuperclassTheDiagramLacks() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		Class[] sub = new Class[1];
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 50, 240);
			sub[0] = modelClass("Super");
			project.modelEvent.beginTransaction();
			((Class) box[0].getModel()).createGeneralization(sub[0]);
			project.modelEvent.commit();
		});
		runFromClassPopup(box[0], "AddDependedPresentations");
		for (int i = 0; i < 50 && shownFor(sub[0]) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue(shownFor(sub[0]) != null, diagram.getPresentations().toString());
	}

	@Test
	void featureVisibilityDialogHidesTheAttributesLeftUnchecked() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		Property[] count = new Property[1];
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 300, 240);
			project.modelEvent.beginTransaction();
			count[0] = ((Class) box[0].getModel()).createOwnedAttribute("count", null);
			project.modelEvent.commit();
		});
		assertTrue(box[0].isFeatureVisible(count[0]));
		runFromClassPopup(box[0], "SetFeatureVisibility");
		AttributeOperationDialog dialog = (AttributeOperationDialog) shownDialog();
		String selectAll = MessageResources.getInstance().getString("projectview.button.select_all.label");
		SwingUtilities.invokeAndWait(() -> {
			// the attributes' toggle selects all, then clears them
			AbstractButton toggle = find(dialog, AbstractButton.class, b -> selectAll.equals(b.getText()));
			toggle.doClick();
			toggle.doClick();
			click(dialog, MessageResources.getInstance().getString("projectview.button.ok.label"));
		});
		SwingUtilities.invokeAndWait(() -> {
		});
		assertFalse(box[0].isFeatureVisible(count[0]));
	}

	@Test
	void applyInitialVisibilitiesGivesTheClassBoxesTheDiagramsCompartmentSetting() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 550, 40);
			project.modelEvent.beginTransaction();
			box[0].setAttributeVisibility(true);
			diagram.getVisibilities().put("attribute.compartment.visibility", "false");
			project.modelEvent.commit();
			// as the Apply button of the class diagram's visibility tab runs it
			assertEquals(0, CommandManager.getInstance().run(
					(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("ApplyClassDiagramInitVisibilities")));
		});
		assertFalse(box[0].isAttributeVisible());
	}
}
