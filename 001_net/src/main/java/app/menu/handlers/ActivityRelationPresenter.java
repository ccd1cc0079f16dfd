/*
 * Shows edge-drawing feedback for activity diagrams by narrowing the base target check. Only an
 * activity edge hovering over an activity node is accepted, and only when the base check passes.
 * Initial, activity-final and flow-final nodes are always refused. Control flows cannot point at
 * object nodes, and object flows cannot point at accept-event, accept-time-event or send-signal
 * actions.
 */
package app.menu.handlers;

import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.AcceptTimeEventActionPresentation;
import net.dalvavo.jmodel.ActivityEdgePresentation;
import net.dalvavo.jmodel.ActivityFinalNodePresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ControlFlowPresentation;
import net.dalvavo.jmodel.FlowFinalNodePresentation;
import net.dalvavo.jmodel.InitialNodePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.SendSignalActionPresentation;

public class ActivityRelationPresenter extends RelationPresenter {

    @Override
    protected boolean acceptsTarget(BinaryRelationPresentation r,
            JomtPresentation target) {
        // The base rule runs first, so a target that is already one end of the relation is refused
        // before any kind test.
        if (!super.acceptsTarget(r, target)) {
            return false;
        }
        if (r instanceof ActivityEdgePresentation
                && target instanceof ActivityNodePresentation) {
            if (target instanceof ActivityFinalNodePresentation
                    || target instanceof FlowFinalNodePresentation
                    || target instanceof InitialNodePresentation) {
                return false;
            }
            if (r instanceof ControlFlowPresentation
                    && target instanceof ObjectNodePresentation) {
                return false;
            } else if (r instanceof ObjectFlowPresentation
                    && (target instanceof AcceptEventActionPresentation
                            || target instanceof AcceptTimeEventActionPresentation
                    || target instanceof SendSignalActionPresentation)) {
                return false;
            }
            return true;
        }
        // A relation that is not an activity edge, or a target that is not an activity node,
        // including a null target, ends here as false.
        return false;
    }
}
