/*
 * State-machine variant of the relation feedback. After the base check, it accepts only a
 * transition onto a state vertex that is neither an initial state nor a final state. When the
 * cursor is over a fork, a transition that has any trigger or a guard is always taken at its end.
 * In every other case the nearer end is used, as in the base class.
 */
package app.menu.handlers;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.TransitionPresentation;

import org.eclipse.uml2.uml.Transition;

public class StateRelationPresenter extends RelationPresenter{

    @Override
    protected boolean acceptsTarget(BinaryRelationPresentation r,
            JomtPresentation presentationUnderCursor) {
        if (!super.acceptsTarget(r, presentationUnderCursor)) {
            return false;
        }
        if (r instanceof TransitionPresentation && presentationUnderCursor instanceof StateVertexPresentation) {
            if (presentationUnderCursor instanceof InitialStatePresentation
                    || presentationUnderCursor instanceof FinalStatePresentation) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean isCloserTo(BinaryRelationPresentation shape, JomtPresentation hoveredPresentation, Point2D2 point) {
        if (hoveredPresentation instanceof ForkPresentation) {
            // Assumes the shape's model element is a UML Transition.
            Transition transition = (Transition) shape.getModelElement();
            if (!transition.getTriggers().isEmpty()) {
                // Returning false selects the end point instead of the start.
                return false;
            }
            if (transition.getGuard() != null) {
                return false;
            }
        }
        return super.isCloserTo(shape, hoveredPresentation, point);
    }
}
