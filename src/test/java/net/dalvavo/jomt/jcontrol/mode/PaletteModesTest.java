package net.dalvavo.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import app.MenuItemFactory;
import app.menu.handlers.NamespaceLocator;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.control.ModeCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateDecisionNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateActivityDiagramFromPrjCommand;
import net.dalvavo.jomt.jcontrol.CreateDiagramFromPrjCommand;
import net.dalvavo.jomt.jcontrol.CreateChoiceCommand;
import net.dalvavo.jomt.jcontrol.CreateInitialStateCommand;
import net.dalvavo.jomt.jcontrol.CreateJunctionCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;
import net.dalvavo.jomt.jcontrol.CreateStateChartDiagramFromPrjCommand;
import net.dalvavo.jomt.jcontrol.CreateTransitionCommand;
import net.dalvavo.jomt.jcontrol.ElementInsertionCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.DecisionNode;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

/**
 * The palettes of the diagram editors and what their items create, beginning behind the licence
 * check (an opened project). An item's mode builds a presentation where the canvas is clicked and
 * fires its command by name; the tests do the same from that point on.
 */
@Timeout(value = 120, threadMode = ThreadMode.SEPARATE_THREAD)
class PaletteModesTest {

	private static final String[] KINDS = { "class", "object", "package", "usecase", "statechart", "activitygraph",
			"sequence", "collaboration", "compositestructure", "mindmap" };

	@Test
	void everyPaletteHasTheEditorTogglesAndItemsThatNameALoadableMode() throws Exception {
		MenuItemFactory factory = new MenuItemFactory(DiagramView.getMenuResource());
		for (String kind : KINDS) {
			JToolBar bar = factory.createToolBar("diagramview.modetoolbar." + kind + "_modetoolbar");
			List<String> commands = new ArrayList<>();
			for (Component c : bar.getComponents()) {
				if (c instanceof AbstractButton) {
					commands.add(((AbstractButton) c).getActionCommand());
				}
			}
			assertTrue(commands.contains("diagramview.modetoolbar.lock"), kind + " " + commands);
			assertTrue(commands.contains("diagramview.modetoolbar.right_angle_mode"), kind + " " + commands);
			for (String command : commands) {
				if (!command.startsWith("SetMode%") || command.endsWith("%DefaultSelectionModeCommand")
						|| command.endsWith("CreateMMBoundaryMode")) {
					continue;
				}
				String mode = command.substring("SetMode%".length());
				Class<?> type = Class.forName(mode.contains(".") ? mode : "net.dalvavo.jomt.jcontrol.mode." + mode);
				assertTrue(ModeCommand.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers()),
						kind + ": " + mode);
			}
		}
		JToolBar statechart = factory.createToolBar("diagramview.modetoolbar.statechart_modetoolbar");
		assertTrue(List.of(statechart.getComponents()).stream().anyMatch(c -> c instanceof AbstractButton
				&& "SetMode%CreateInitialStateMode".equals(((AbstractButton) c).getActionCommand())));
	}

	@Test
	void initialStateItemAddsAPseudostateToTheRegionAndTheDiagramWhereClicked() throws Exception {
		BehindLicence.newProject();
		UMLStateChartDiagram diagram = (UMLStateChartDiagram) createDiagram(new CreateStateChartDiagramFromPrjCommand());

		PseudoStatePresentation initial = placePseudoState(diagram, new CreateInitialStateCommand(),
				JmodelFactory.INSTANCE.createInitialStatePresentation(), "CreateInitialState", 100, 80);

		Pseudostate state = (Pseudostate) initial.getModel();
		assertEquals(PseudostateKind.INITIAL_LITERAL, state.getKind());
		assertEquals(diagram.getStateMachine().getRegions().get(0), state.getContainer());
		assertTrue(diagram.getPresentations().contains(initial));
		assertEquals(100, initial.getLocation().getX(), 0.01);
	}

	@Test
	void decisionNodeItemAddsADecisionNodeToTheDiagramsActivity() throws Exception {
		BehindLicence.newProject();
		UMLActivityDiagram diagram = (UMLActivityDiagram) createDiagram(new CreateActivityDiagramFromPrjCommand());
		assertNotNull(diagram.getActivity(), "the diagram shows no activity");
		// As CreateActivityNodeMode does for a release at (120, 60).
		ActivityNodePresentation presentation = JmodelFactory.INSTANCE.createDecisionNodePresentation();
		presentation.setLocation(new Point2D2(120, 60));
		CreateActivityNodeCommand command = new CreateDecisionNodeCommand();
		command.setPresentation(presentation);
		command.setDiagram(diagram);
		command.setActivity(diagram.getActivity());
		// Named here: default names come from the project's UML facet, which a new project lacks yet.
		command.setNameOverride("Decision1");
		fire("CreateDecisionNode", command);

		DecisionNode node = (DecisionNode) presentation.getModel();
		assertEquals(diagram.getActivity(), node.getActivity());
		assertTrue(diagram.getPresentations().contains(presentation));
		assertEquals(120, presentation.getLocation().getX(), 0.01);
	}

	@Test
	void aVertexPlacedOnATransitionSplitsItInTwo() throws Exception {
		BehindLicence.newProject();
		UMLStateChartDiagram diagram = (UMLStateChartDiagram) createDiagram(new CreateStateChartDiagramFromPrjCommand());
		PseudoStatePresentation initial = placePseudoState(diagram, new CreateInitialStateCommand(),
				JmodelFactory.INSTANCE.createInitialStatePresentation(), "CreateInitialState", 40, 100);
		PseudoStatePresentation end = placePseudoState(diagram, new CreateChoiceCommand(),
				JmodelFactory.INSTANCE.createChoicePresentation(), "CreateChoice", 300, 100);
		TransitionPresentation line = JmodelFactory.INSTANCE.createTransitionPresentation();
		line.setPoints(List.of(new Point2D2(50, 110), new Point2D2(300, 110)));
		CreateTransitionCommand transition = new CreateTransitionCommand();
		transition.setSource(initial);
		transition.setTargetPresentation(end);
		transition.setRelationPresentation(line);
		transition.setDiagram(diagram);
		fire("CreateTransition", transition);
		assertEquals(1, region(diagram).getTransitions().size());

		// As the state-machine modes do when the new vertex is dropped on the line.
		PseudoStatePresentation junction = JmodelFactory.INSTANCE.createJunctionPresentation();
		CreatePseudoStateCommand create = pseudoStateCommand(diagram, new CreateJunctionCommand(), junction, 170, 100);
		ElementInsertionCommand insertion = new ElementInsertionCommand();
		insertion.setParentCommand(create);
		insertion.setRelationCommand(new CreateTransitionCommand());
		insertion.setRelationPresentation(line);
		insertion.setPresentations(new ArrayList<>(List.of(junction)));
		fire("ElementInsertion", insertion);

		List<Transition> transitions = region(diagram).getTransitions();
		assertEquals(2, transitions.size(), transitions.toString());
		Vertex middle = (Vertex) junction.getModel();
		List<Vertex> sources = new ArrayList<>();
		for (Transition t : transitions) {
			sources.add(t.getSource());
			assertFalse(t.getSource() == initial.getModel() && t.getTarget() == end.getModel(), "the line was not split");
		}
		assertTrue(sources.contains(initial.getModel()) && sources.contains(middle), sources.toString());
	}

	private static net.dalvavo.dd.di.Diagram createDiagram(CreateDiagramFromPrjCommand command) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			command.setDiagramOwner(ModelElementHelper.getRoot());
			command.setOpenEditor(false);
			assertEquals(0, CommandManager.getInstance().run(command));
		});
		assertNotNull(command.getDiagram());
		return command.getDiagram();
	}

	private static PseudoStatePresentation placePseudoState(UMLStateChartDiagram diagram, CreatePseudoStateCommand command,
			PseudoStatePresentation presentation, String name, double x, double y) throws Exception {
		fire(name, pseudoStateCommand(diagram, command, presentation, x, y));
		assertNotNull(presentation.getModel(), name);
		return presentation;
	}

	/** The command a pseudo-state mode fires for a release at (x, y) on the diagram. */
	private static CreatePseudoStateCommand pseudoStateCommand(UMLStateChartDiagram diagram, CreatePseudoStateCommand command,
			PseudoStatePresentation presentation, double x, double y) {
		presentation.setTemporary(false);
		presentation.setWidth(presentation.getDefaultWidth());
		presentation.setHeight(presentation.getDefaultHeight());
		presentation.setLocation(new Point2D2(x, y));
		Region region = (Region) NamespaceLocator.locate(diagram, new Point2D2(x, y), false);
		command.setPseudoState(presentation);
		command.setDiagram(diagram);
		command.setRegion(region);
		command.attachToState(region.getState());
		// Named here: the default names come from the project's UML facet, which a new project
		// does not have yet.
		command.setName(presentation.getClass().getSimpleName() + (int) x);
		return command;
	}

	private static Region region(UMLStateChartDiagram diagram) {
		return diagram.getStateMachine().getRegions().get(0);
	}

	private static void fire(String name, net.dalvavo.golf.control.AbstractCommand command) throws Exception {
		SwingUtilities.invokeAndWait(() -> CommandManager.getInstance()
				.fireCommand(new CommandEvent(PaletteModesTest.class, 0, name, command, 0)));
	}
}
