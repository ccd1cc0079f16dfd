/*
 * Places an entry point pseudostate on the border of a state, or of a state-machine frame. On each
 * mouse move, findTarget picks the topmost non-final state, or a frame on a state chart diagram,
 * and records its kind. isNearBorder then keeps it as targetContainer only while the pointer lies
 * within 10 units of one of its edges, and the cursor outline takes that container's bounds.
 * isCreationAllowed, adjustPoint, the namespace lookup and attachToState all read targetContainer
 * and targetKind, so they rely on the last mouseMoved having run.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.Bounds2;
import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.NamespaceLocator;
import common.PointSnapper;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CreateEntryPointCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;

public class CreateEntryPointMode extends CreatePseudoStateMode {
    /**
     * Largest distance, in world units, from an edge at which the pointer still counts as being on
     * the border.
     */
    private static final double HIT_TOLERANCE = 10.0;
    /**
     * Values of targetKind. findTarget sets them and attachToState reads them to choose between
     * state and frame placement; 0 means no target has been found yet.
     */
    private static final int STATE_TARGET = 1;
    private static final int FRAME_TARGET = 2;
    private int targetKind = 0;
    protected RectPresentation hoverFrame = null;

    /**
     * Container under the pointer whose border is within reach, or null. It is set on each mouse
     * move and is used to block creation, to snap points and to resolve the namespace.
     */
    protected PresentationContainer targetContainer;

    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateEntryPointCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.INSTANCE.createEntryPointPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateEntryPoint";
    }

    /**
     * Creation is refused until a mouse move has found a state or frame with the pointer near its
     * edge.
     */
    @Override
    protected boolean isCreationAllowed() {
        if (targetContainer == null) {
            return false;
        }
        return true;
    }

    /**
     * Accepts any state presentation except a final state. A frame is accepted only when the
     * editor's current diagram is a state chart diagram.
     */
    protected boolean isAcceptable(final DiagramElement elem) {
        var diagram = (UMLDiagram) AppContext.EDITING.getEditor()
                .getDiagram();
        if (elem instanceof StatePresentation) {
            return !(elem instanceof FinalStatePresentation);
        }

        return (elem instanceof FramePresentation && diagram instanceof UMLStateChartDiagram);
    }

    /**
     * Measures the distance from the click to the infinite lines through the left, top, right and
     * bottom edges of the rectangle from the target's location to its max corner. It accepts when
     * the smallest distance is at most HIT_TOLERANCE. For a target spanning (100,100) to
     * (200,150), a click at (105,130) is 5 from the left edge and passes, while (150,125) is 25
     * from the nearest edges and fails.
     */
    private boolean isNearBorder(final Point2D2 clickPoint, final PresentationContainer target) {
        var tl = target.getLocation();
        var dt = tl.x;
        var dl = tl.y;
        var dr = target.getMaxX();
        var db = target.getMaxY();

        var lineTl = Line2D.ptLineDist(dt, dl, dt, db, clickPoint.x, clickPoint.y);
        var lineTt = Line2D.ptLineDist(dt, dl, dr, dl, clickPoint.x, clickPoint.y);
        var lineTr = Line2D.ptLineDist(dr, dl, dr, db, clickPoint.x, clickPoint.y);
        var lineTb = Line2D.ptLineDist(dt, db, dr, db, clickPoint.x, clickPoint.y);

        return Math.min(Math.min(Math.min(lineTl, lineTr), lineTt), lineTb) <= HIT_TOLERANCE;
    }

    /**
     * Takes the topmost item at the point under the accept mask and applies the same rules as
     * isAcceptable, storing the kind that matched in targetKind. Any other item, or no item, gives
     * null and leaves targetKind as it was.
     */
    protected PresentationContainer findTarget(final Point2D2 location) {
        var diagram = (UMLDiagram) AppContext.EDITING.getEditor()
                .getDiagram();
        var t = getTopPresentation(findItemsAt(location, getAcceptMask(), false));
        if (t instanceof StatePresentation && !(t instanceof FinalStatePresentation)) {
            targetKind = STATE_TARGET;
            return (StatePresentation) t;
        } else if (t instanceof FramePresentation && diagram instanceof UMLStateChartDiagram) {
            targetKind = FRAME_TARGET;
            return (FramePresentation) t;
        } else {
            return null;
        }
    }

    /**
     * The container passed here becomes the owner of the new pseudostate in the command.
     */
    @Override
    protected void onCommandPlaced(final CreatePseudoStateCommand command, final PresentationContainer container) {
        command.setContainer(container);
    }

    protected int getAcceptMask() {
        return 1;
    }

    /**
     * Re-evaluates the target on every move. Outside the border band the container is cleared and
     * the cursor outline shrinks to an empty rectangle. When the located namespace is a region,
     * currentState becomes the state that owns it before the view is updated and repainted.
     */
    @Override
    public void mouseMoved(final MouseEvent e) {
        var location = toWorldPoint(e);
        var presentation = findTarget(location);
        if (presentation != null && isNearBorder(location, presentation)) {
            this.targetContainer = presentation;
            cursorShape.setBounds(targetContainer.getBounds());
        } else {
            this.targetContainer = null;
            cursorShape.setBounds(0.0, 0.0, 0.0, 0.0);
        }

        var ns = findNamespace(currentState, cursorShape, location);
        if (ns instanceof Region) {
            currentState = ((Region) ns).getState();
        }
        canvas.updateView();
        canvas.repaintView();
        e.consume();
    }

    /**
     * Resolves the namespace at the point through NamespaceLocator, and only on state chart
     * diagrams; any other diagram gives null. The state and frame arguments do not change the
     * returned value.
     */
    @Override
    protected Namespace findNamespace(final State state, final Bounds2 frame, final Point2D2 point) {
        var dia = diagramPane.getDiagram();
        if (!(dia instanceof UMLStateChartDiagram)) {
            return null;
        }
        var parent = NamespaceLocator.findNamespace((UMLStateChartDiagram) dia, null, point);
        State ps = null;
        if (parent instanceof Region) {
            ps = ((Region) parent).getState();
        }
        if (ps != state) {
            ps = state;
        }
        return parent;
    }

    /**
     * Snaps the point against the current container with a 20 by 20 step.
     */
    @Override
    protected Point2D2 adjustPoint(final Point2D2 pt) {
        return PointSnapper.snap(pt, targetContainer, 20.0, 20.0);
    }

    /**
     * Returns false when neither a state nor a region is given. For a frame target, the region
     * must belong to a state machine and the frame becomes the owner. For a state target, the
     * state's own presentation is looked up and becomes the owner. In both cases the new
     * presentation gets a depth one less than its owner's.
     */
    @Override
    protected boolean attachToState(final State st, final Region containerRegion, final PseudoStatePresentation presentation, final CreatePseudoStateCommand command) {
        if (containerRegion == null && st == null) {
            return false;
        } else {
            if (targetKind == FRAME_TARGET) {
                if (containerRegion.getStateMachine() == null) {
                    return false;
                }
                presentation.setDepth(targetContainer.getDepth() - 1);
                onCommandPlaced(command, targetContainer);
            } else {
                if (st == containerRegion) {
                    return false;
                }
                var targetPres = NamespaceBounds.getStatePresentation(st);
                presentation.setDepth(targetPres.getDepth() - 1);
                onCommandPlaced(command, targetPres);
            }
        }
        return true;
    }

    /**
     * With a state target, the namespace is the state itself when it has no regions, and otherwise
     * its first region. With a frame target, it is the first region of the diagram's state
     * machine. Without a target, the superclass lookup decides.
     */
    @Override
    protected Namespace findNamespace(final UMLStateChartDiagram dia, final Point2D2 pointOnDia) {
        if (targetContainer instanceof StatePresentation) {
            var st = ((StatePresentation) targetContainer).getStateModel();
            if (st.getRegions().isEmpty()) {
                return st;
            } else {
                return st.getRegions().get(0);
            }
        } else if (targetContainer instanceof FramePresentation) {
            var sc = ((UMLStateChartDiagram) targetContainer.getOwnerDiagram()).getStateMachine();
            return sc.getRegions().get(0);
        }
        return super.findNamespace(dia, pointOnDia);
    }

    /**
     * The preview drawn while moving is the same kind of presentation as the one that gets
     * created.
     */
    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }

}
