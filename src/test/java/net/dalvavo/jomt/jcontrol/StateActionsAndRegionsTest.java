package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.SwingUtilities;

import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.uml2.uml.State;
import org.junit.jupiter.api.Test;

/**
 * A state on an open state machine diagram, made behind File &gt; New's licence check: the commands
 * the state's popup runs by name add its entry, do and exit actions and divide it into regions.
 */
class StateActionsAndRegionsTest {

	@Test
	void entryDoExitActionsAndARegionAreAddedToTheSelectedState() throws Exception {
		BehindLicence.newProject();
		State[] state = new State[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateStateChartDiagramFromPrjCommand create = new CreateStateChartDiagramFromPrjCommand();
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setOpenEditor(false);
			assertEquals(0, CommandManager.getInstance().run(create));
			UMLStateChartDiagram diagram = (UMLStateChartDiagram) create.getDiagram();
			// as the state mode does for a click at (120, 80)
			StatePresentation presentation = JmodelFactory.INSTANCE.createStatePresentation();
			presentation.setLocation(new Point2D2(120, 80));
			CreateCompositeStateCommand command = new CreateCompositeStateCommand();
			command.setPresentation(presentation);
			command.setDiagram(diagram);
			command.setTargetRegion(diagram.getStateMachine().getRegions().get(0));
			command.setStateName("Waiting");
			assertEquals(0, CommandManager.getInstance().run(command));
			state[0] = command.getCreatedState();
			assertNotNull(state[0]);

			OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
			open.setOptions(new DiagramOpenOptions(diagram, new DefaultViewOptions()));
			assertEquals(0, CommandManager.getInstance().run(open));
			AppContext.EDITING.getCurrentDiagramView().select(new DiagramModelObject(presentation, null));
			for (String name : new String[] { "AddEntryToState", "AddDoToState", "AddExitToState", "AddHorizontalRegion" }) {
				assertEquals(0, CommandManager.getInstance().run((AbstractCommand) CommandManager.getInstance().createCommand(name)), name);
			}
		});
		assertNotNull(state[0].getEntry(), "entry");
		assertNotNull(state[0].getDoActivity(), "do");
		assertNotNull(state[0].getExit(), "exit");
		// a state divided once has two regions, named by the region label
		assertEquals(2, state[0].getRegions().size(), state[0].getRegions().toString());
		assertEquals("Region1", state[0].getRegions().get(1).getName());
	}
}
