/*
 * Moves selected state-chart presentations into a target state or region. execute() first prunes
 * vertices already carried by a selected parent state, then gathers every presentation to shift:
 * all presentations of the selected vertices, plus selected notes, rectangles and lines. It
 * offsets each by moveDelta and nudges vertices into a multi-region target. Inside the transaction
 * it re-parents each selected vertex's model element, drops the old region in one narrow case and
 * refreshes the target state's presentation. The caller sets presentations, namespace or location,
 * and moveDelta before execute; a failure is either stored for getException/getError when cancel
 * was requested, or reported to the user.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.VertexRelocator;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Moves vertices (in a state machine/diagram) to a new namespace.
 */
public class MoveStateCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(MoveStateCommand.class);

    /**
     * Read only by the early-exit test in execute, which proceeds when either this or namespace is
     * set.
     */
    private Point2D2 location;

    /**
     * Offset applied to every presentation in movingPresentations through adjustForRegion.
     */
    private Offset moveDelta;

    /**
     * Caller-supplied selection; the first element's diagram is cast to UMLStateChartDiagram, so
     * it must be a presentation on a state-chart diagram.
     */
    private List presentations;

    /**
     * Target of the move: a State, whose first region is used and created if the state is simple,
     * or else the namespace is cast to Region.
     */
    private Namespace namespace;

    /**
     * Region the vertices are moved into, resolved from namespace inside the transaction.
     */
    private Region region;

    private boolean moved = false;

    /**
     * Rebuilt by each execute call, so a command object can be run again with new inputs.
     */
    private List movingPresentations; // nodes to be moved

    /**
     * Project transaction taken from ProjectHolder.current when execute runs; begun, committed or
     * aborted here only when useTransaction is set.
     */
    private ModelTransaction editingSession;

    /**
     * Decides error handling in execute: when set, a failure is kept for the caller instead of
     * being reported to the user.
     */
    private boolean cancelRequested = false;

    /**
     * Set when execute returns at once because there is nothing to move and no target to move it
     * to.
     */
    private boolean skipped = false;

    /**
     * Holds the failure only when cancel had been requested; otherwise it stays null and the
     * failure is reported instead.
     */
    private Exception exception = null;

    private Error error = null;

    /**
     * Does not interrupt a running move; it only changes how a later failure in execute is
     * handled.
     */
    public void requestCancel() {
        cancelRequested = true;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public Exception getException() {
        return exception;
    }

    public Error getError() {
        return error;
    }

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    public void setLocation(Point2D2 location) {
        this.location = location;
    }

    public void setMoveDelta(Offset moveDelta) {
        this.moveDelta = moveDelta;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    /**
     * The order of steps matters: presentations are offset before the model vertices are
     * re-parented, and all model changes happen between begin and commit so a failure can abort
     * them together.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void execute() {
        // Because && binds tighter than ||, this skips on an empty selection or when both
        // namespace and location are null; a location alone is enough to continue.
        if (presentations == null || presentations.isEmpty() || namespace == null && location == null) {
            skipped = true;
            return;
        }

        // This lies outside the try block, so a first selection on another diagram kind throws
        // ClassCastException before any transaction starts.
        UMLStateChartDiagram diagram = (UMLStateChartDiagram) (((Presentation) (presentations.get(0))).getDiagram());
        editingSession = ProjectHolder.current.getProject().transaction;

        // Drops vertices whose enclosing state is also selected, so they travel with that state
        // rather than being moved twice.
        List removedList = removeNestedVertices(presentations);
        // Every presentation of each vertex is collected below, not only the selected one.
        Set vertices = NamespaceLocator.findVertices(removedList);

        movingPresentations = new ArrayList();
        for (Vertex vertex : (Set<Vertex>) vertices) {
            movingPresentations.addAll(ElementUtils.getPresentations(vertex));
        }
        
        // Notes have no model vertex, so they are added directly.
        for (Presentation presentation : (List<Presentation>) removedList) {
            if (presentation instanceof NotePresentation) {
                movingPresentations.add(presentation);
            }
        }
        
        // Narrows to node presentations, then prunes nested vertices again on this widened list.
        movingPresentations = filterPresentations(movingPresentations);
        movingPresentations = NodeFinder.findNodes(movingPresentations);
        movingPresentations = removeNestedVertices(movingPresentations);
        // Selected rectangles and lines are kept even when the filters above dropped them, with no
        // duplicates added.
        for(int i = 0; i < removedList.size(); i++) {
            Presentation presentation = (Presentation)removedList.get(i);
            if((presentation instanceof RectPresentation || presentation instanceof LinePresentation)
                    && !movingPresentations.contains(presentation)) {
                movingPresentations.add(presentation);
            }
        }
        
        moved = isMoveAcrossDiagrams(presentations);

        // Records whether this call opened the transaction, so that every exit path aborts only
        // what this call began.
        boolean doesTxStart = false;
        try {            
            if(useTransaction){
                editingSession.beginTransaction();
                doesTxStart = true;
            }

            if (namespace instanceof State) {
                State state = (State) namespace;
                // A simple state has no region yet, so one is created, named with the localized
                // region label plus "0"; otherwise the state's first existing region is the
                // target.
                if (state.isSimple()) {
                    String physicalName = MessageResources.getBundle().getString("uml.region.label");
                    region = state.createRegion(String.format("%s0", physicalName));
                } else {
                    region = state.getRegions().get(0);
                }
            } else {
                region = (Region) namespace;
            }

            for (JomtPresentation p : (List<JomtPresentation>) movingPresentations) {
                adjustForRegion(p, moveDelta);
            }

            // Only the pruned original selection is re-parented, and entry and exit points are
            // skipped; notes, rectangles and lines change position only.
            for (Object presentation : removedList) {
                if (!(presentation instanceof StateVertexPresentation))
                    continue;
                if (presentation instanceof EntryPointPresentation || presentation instanceof ExitPointPresentation)
                    continue;

                Vertex v = (Vertex) ((StateVertexPresentation) presentation).getModelElement();

                // The old container is captured before the move so it can be checked afterwards.
                Region oldRegion = v.getContainer();
                VertexRelocator.moveVertexToRegion(editingSession, region, v);
                // The old region is removed only when it belongs to a state, is that state's sole
                // region, and owns nothing after the move.
                if (oldRegion.getState() != null && oldRegion.getState().getRegions().size() == 1
                        && oldRegion.getOwnedElements().isEmpty()) {
                    RelationshipRegistry.removeEmptyContainer(oldRegion);
                }
            }

            // The state to refresh is the namespace itself or the state owning the target region;
            // a region with no owning state leaves nothing to refresh.
            State newState = null;
            if (namespace instanceof State) {
                newState = State.class.cast(namespace);
            } else if (namespace instanceof Region) {
                newState = Region.class.cast(namespace).getState();
            }
            if (newState != null) {
                StatePresentation statePresen = NamespaceBounds.getStatePresentation(newState);
                statePresen.refresh();
            }
            if(doesTxStart){
                editingSession.commitTransaction();
            }
        } catch (ModelException e) {
            // With a cancel pending, the exception is kept for getException; otherwise it is
            // logged and reported. In both cases the transaction is aborted if this call began it.
            if (cancelRequested) {
                exception = e;
                if (doesTxStart) {
                    editingSession.abortTransaction();
                }
            } else {
                logger.error("error has occurred.", e);
                ErrorReporter.report(e);
                if (doesTxStart) {
                    editingSession.abortTransaction();
                }
                return;
            }
            return;
        } catch (OutOfMemoryError err) {
            // Without a pending cancel, the transaction is aborted before the user is offered the
            // out-of-memory choice, and the chosen value is only logged.
            if (cancelRequested) {
                error = err;
                if (doesTxStart) {
                    editingSession.abortTransaction();
                }
            } else {
                if (doesTxStart) {
                    editingSession.abortTransaction();
                }
                int choice = ErrorReporter.chooseOption("app", "out_of_memory.message");
                logger.error("OutOfMemoryError has occurred.", err);
                logger.info("choose value: {}", choice);
            }
            return;
        } catch (Exception e) {
            // Same pattern as above, except that a non-cancelled failure is reported without being
            // logged.
            if (cancelRequested) {
                exception = e;
                if (doesTxStart) {
                    editingSession.abortTransaction();
                }
            } else {
                if (doesTxStart) {
                    editingSession.abortTransaction();
                }
                ErrorReporter.report(e);
            }
            return;
        }
    }

    /**
     * True as soon as any element is a StateVertexPresentation; false for an empty list.
     */
    private boolean hasStateVertex(List presentations) {
        for (Presentation presen : (List<Presentation>) presentations) {
            if (presen instanceof StateVertexPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Protected hook for subclasses; by default it keeps what NodeFinder.collectNodes returns.
     */
    protected List filterPresentations(List presentations) {
        return NodeFinder.collectNodes(presentations);
    }

    private boolean isMoveAcrossDiagrams(List presentations) {
        return false;
    }

    /**
     * Takes the smallest x and the smallest y separately over the selected state vertices, so the
     * corner may match no single vertex. For example, positions (30,80) and (50,20) give (30,20).
     * With no state vertices the result is (Double.MAX_VALUE, Double.MAX_VALUE).
     */
    private Point2D getMinCorner() {
        List vertices = getStateVertices();
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (int i = 0; i < vertices.size(); i++) {
            JomtPresentation presentation = (JomtPresentation) vertices.get(i);
            if (presentation instanceof BinaryRelationPresentation) {
                // Edges are not taken into account when calculating minimum corner points
                continue;
            }
            Point2D newPoint = presentation.getPosition();
            if (newPoint.x < minX) {
                minX = newPoint.x;
            }
            if (newPoint.y < minY) {
                minY = newPoint.y;
            }
        }
        return new Point2D(minX, minY);
    }

    /**
     * Keeps the selected state-vertex presentations in selection order; each element is cast to
     * JomtPresentation first.
     */
    private List getStateVertices() {
        List stateVertices = new ArrayList();
        Object[] selectedArray = presentations.toArray();
        for (int i = 0; i < selectedArray.length; i++) {
            JomtPresentation presentation = (JomtPresentation) selectedArray[i];
            if (!(presentation instanceof StateVertexPresentation)) {
                continue;
            }
            stateVertices.add(presentation);
        }
        return stateVertices;
    }

    /**
     * Removes the presentations of vertices nested in a selected state that are also in the selection.
     * @param selectedList selected presentations.
     * @return the selection without the nested vertices.
     */
    private List<Presentation> removeNestedVertices(List<Presentation> selectedList) {
        // Removals go to a copy, so the loop over selectedList is not disturbed.
        List newSelectedList = new ArrayList(selectedList);
        for (Presentation presen : selectedList) {
            if (presen instanceof StateVertexPresentation) {
                StateVertexPresentation stateVertex = (StateVertexPresentation) presen;
                EObject modelElement = stateVertex.getModelElement();
                if (modelElement == null) {
                    continue;
                }
                if (!(modelElement instanceof State)) {
                    continue;
                }
                State state = State.class.cast(modelElement);
                // Removal uses the copy while the test uses the original list, so a nested vertex
                // is dropped even when its own enclosing state is dropped as well.
                List<Vertex> vertices = (List<Vertex>) (List) NamespaceLocator.getVertices(state);
                for (Vertex v : vertices) {
                    Presentation p = ElementUtils.getPresentation(v);
                    if (!selectedList.contains(p)) {
                        continue;
                    }
                    newSelectedList.remove(p);
                }
            }
        }
        return newSelectedList;
    }

    /**
     * Resolves the target region again from namespace, not from the region field. When the owning
     * state has several stacked regions, the vertex is pushed down; when it has several
     * side-by-side regions, it is pushed right. The push is the region's y (or x), minus the
     * vertex height (or width), plus 10, and is applied only when positive. For example, region y
     * 200 and height 40 give an extra 170 down.
     */
    private void adjustForRegion(JomtPresentation presentation, Offset moveDelta) {
        presentation.move(moveDelta);

        if (!(presentation instanceof StateVertexPresentation)) {
            return;
        }

        Region adjustedRegion = null;
        if (namespace instanceof Region) {
            adjustedRegion = Region.class.cast(namespace);
        } else if (namespace instanceof State) {
            EList<Region> regions = State.class.cast(namespace).getRegions();
            if (regions.isEmpty() == false) {
                adjustedRegion = regions.get(0);
            }
        }

        // Regions with no owning state, and states with no region, get only the plain offset.
        if (adjustedRegion == null || adjustedRegion.getState() == null) {
            return;
        }

        StateVertexPresentation stateVertexPresentation = (StateVertexPresentation) presentation;
        Area containerBounds = NamespaceBounds.getBounds(adjustedRegion);
        StatePresentation statePresen = NamespaceBounds.getStatePresentation(adjustedRegion.getState());

        // Shift the vertex when the state is split into several regions.
        if (statePresen.countVerticalRegions() > 1) {
            double deltaY = containerBounds.y - stateVertexPresentation.getHeight() + 10;
            if (deltaY > 0) {
                stateVertexPresentation.move(new Offset(0, deltaY));
            }
        } else if (statePresen.countHorizontalRegions() > 1) {
            double deltaX = containerBounds.x - stateVertexPresentation.getWidth() + 10;
            if (deltaX > 0) {
                stateVertexPresentation.move(new Offset(deltaX, 0));
            }
        }
    }

    /**
     * Filters the presentations field rather than its argument, keeping every non-vertex element
     * in its original order.
     */
    public List getNonVertexPresentations(List removedList) {
        List newList = new ArrayList();
        for (Object presentation : presentations) {
            if (presentation instanceof StateVertexPresentation) {
                continue;
            }
            newList.add(presentation);
        }
        return newList;
    }
}
