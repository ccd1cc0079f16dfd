/*
 * Places a composite state on a state chart diagram. A press records the world point. On release,
 * the mode finds the state or region under the release point. The new state is sized to the
 * dragged rectangle, or to a 50x50 default for a plain click. The creation command is then
 * committed with that state as the target.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.NamespaceLocator;

import java.awt.event.MouseEvent;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CreateCompositeStateCommand;

import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;

public class CreateCompositeStateMode extends CreateStateVertexMode {
	
	/** Default Width */
	public static final double DEFAULT_WIDTH = 50.0;
	
	/** Default Height */
	public static final double DEFAULT_HEIGHT = 50.0;
	
	/** Where the button was pressed: a drag from there draws the state over the dragged area. */
	private Point2D2 pressed;

	@Override
	public void mousePressed(MouseEvent e) {
		// Only a left press is recorded. Any other press sets it to null, so the release falls
		// back to the default size.
		pressed = MouseButtonUtil.isLeftButton(e) ? toWorldPoint(e) : null;
		super.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}
		
		DiagramElementView focusedView = diagramPane.getFocusedView();
		// Any view still being edited is closed before the new state is made.
		if (focusedView != null) {
			handleSelection(e, true);
			focusedView.setEditing(false);
			diagramView.requestFocus();
		}
		
		diagramView.clearGuides();
		
		CreateCompositeStateCommand command = new CreateCompositeStateCommand();
		
		if (previewPresentation == null) {
			previewPresentation = createStatePresentation();
		}
		StatePresentation result = (StatePresentation) previewPresentation;
		
		Point2D2 loc = toWorldPoint(e);
		
		UMLStateChartDiagram diagram = (UMLStateChartDiagram)diagramPane.getDiagram();
		
		// A namespace that is not a State is cast to Region. Its owning state becomes
		// currentState, and the region becomes the command's target. When a State is found
		// directly, the region stays null.
		Namespace ns = NamespaceLocator.findNamespace(diagram, null, loc);
		
		Region region = null;
		if (ns instanceof State) {
			currentState = (State) ns;	
		}  else {
			region = (Region) ns;
			currentState = region.getState();
		}
		
		result.setWidth(DEFAULT_WIDTH);
		result.setHeight(DEFAULT_HEIGHT);
		// Example: a press at (10,20) and a release at (70,50) give a 60x30 state at (10,20) with
		// a fixed size.
		if (pressed != null && !pressed.equals(loc)) {
			result.setWidth(Math.abs(loc.getX() - pressed.getX()));
			result.setHeight(Math.abs(loc.getY() - pressed.getY()));
			result.setFixedSize(true);
			loc = new Point2D2(Math.min(loc.getX(), pressed.getX()), Math.min(loc.getY(), pressed.getY()));
		}
		result.setLocation(loc);
		// The new state gets a depth of one less than the diagram's node count.
		int max = NodeFinder.countNodes(diagramPane.getDiagram()) - 1;
		result.setDepth(max);
		
		applyActionVisibility(result);
		command.setPresentation(result);

		command.setDiagram((UMLDiagram)diagramPane.getDiagram());
		command.setRefreshOnFinish(e.isShiftDown());
		command.setTargetRegion(region);
		commitElementCreation(command, "CreateCompositeState", result, e);
		
		// Dropped so the next creation builds a fresh presentation.
		previewPresentation = null;
		e.consume();
		view.refresh();
		
		// With Shift held, the creation state is also reset after committing.
		if (e.isShiftDown()) {
			resetCreationState();
		}
		
	}

	private void applyActionVisibility(StatePresentation result) {
		result.setActionVisible(Messages.bundle.getBoolean("uml.state.action_visibility"));
	}

	protected StatePresentation createStatePresentation() {
		return JmodelFactory.INSTANCE.createStatePresentation();
	}
	
	@Override
	protected StateVertexPresentation createPreviewPresentation() {
		return createStatePresentation();
	}
	
}
