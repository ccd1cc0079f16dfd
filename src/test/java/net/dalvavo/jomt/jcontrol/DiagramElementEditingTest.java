package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import app.menu.handlers.SwingDiagramView;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.uml2.uml.NamedElement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A class diagram with two classes and an association, made behind File &gt; New's licence check:
 * the element popup and the editing, layout and style commands on it.
 */
class DiagramElementEditingTest {

	private static UMLDiagram diagram;

	private static ClassifierPresentation first;

	private static ClassifierPresentation second;

	@BeforeAll
	static void classDiagram() throws Exception {
		ProjectModel project = BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			project.modelEvent.beginTransaction();
			diagram = new CreateClassDiagramFromPrjCommand().createClassDiagram(project.modelEvent,
					(NamedElement) ModelElementHelper.getRoot());
			project.modelEvent.commit();
			first = createClass(50, 40);
			second = createClass(200, 100);
			AssociationPresentation association = JmodelFactory.INSTANCE.createAssociationPresentation();
			CreateAssociationCommand command = new CreateAssociationCommand();
			command.setSourcePresentation(first);
			command.setTargetPresentation(second);
			command.setRelationPresentation(association);
			command.setDiagram(diagram);
			command.execute();
			assertNotNull(association.getModelElement(), "the association");
		});
	}

	private static ClassifierPresentation createClass(double x, double y) {
		ClassifierPresentation presentation = JmodelFactory.INSTANCE.createClassPresentation();
		ClassifierCreator.initClassifier(presentation);
		presentation.setLocation(new Point2D2(x, y));
		CreateClassCommand command = new CreateClassCommand();
		command.setPresentation(presentation);
		command.setDiagram(diagram);
		command.execute();
		return presentation;
	}

	@Test
	void classPopupListsItsCommandsThenTheDiagramEditorsHandlers() throws Exception {
		List<JMenuItem> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			SwingDiagramView view = new SwingDiagramView();
			view.attachDiagram(diagram, null);
			JPopupMenu menu = (JPopupMenu) view.getPopup("diagramview.popupmenu.class_popup").getComponent();
			for (PopupMenuListener listener : menu.getPopupMenuListeners()) {
				listener.popupMenuWillBecomeVisible(new PopupMenuEvent(menu));
			}
			for (java.awt.Component component : menu.getComponents()) {
				if (component instanceof JMenuItem) {
					items.add((JMenuItem) component);
				}
			}
		});
		List<String> commands = new ArrayList<>();
		items.forEach(item -> commands.add(item.getActionCommand()));
		assertTrue(commands.containsAll(List.of("SetAttributeVisible", "SetFeatureVisibility", "ChangeClassType",
				"SetColor", "DeleteFromDgm", "Copy")), commands.toString());
		JMenuItem undo = items.stream().filter(item -> "Undo".equals(item.getText())).findFirst().orElse(null);
		assertNotNull(undo, commands.toString());
		assertEquals(KeyStroke.getKeyStroke("control Z"), undo.getAccelerator());
	}

	@Test
	void alignTopMovesTheSecondClassAndUndoPutsItBack() throws Exception {
		double[] y = new double[3];
		SwingUtilities.invokeAndWait(() -> {
			y[0] = second.getLocation().y;
			AlignTopCommand align = new AlignTopCommand();
			align.setTargets(new ClassifierPresentation[] { first, second });
			align.execute();
			y[1] = second.getLocation().y;
			new UndoCommand().execute();
			y[2] = second.getLocation().y;
		});
		assertEquals(first.getLocation().y, y[1]);
		assertNotEquals(y[0], y[1]);
		assertEquals(y[0], y[2]);
	}

	@Test
	void fillColourReachesTheClassBox() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SetColorCommand colour = new SetColorCommand();
			colour.setElements(new ClassifierPresentation[] { first });
			colour.setParameter("#ff0000");
			colour.execute();
		});
		assertEquals("#ff0000", StyleUtil.getStyleValue(first, "fill.color"));
	}
}
