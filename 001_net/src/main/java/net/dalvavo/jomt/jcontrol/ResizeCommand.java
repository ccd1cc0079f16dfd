/*
 * Resizes one diagram element, which is a rectangle presentation, a line presentation or a
 * mind-map shape, inside the project model's transaction. Callers fill the command through its
 * setters (target, size, anchors, handle, drag delta, covered lifelines) and then call execute.
 * Execute takes the target from the current selection if none was set, picks a resize path by the
 * target's concrete type, and can move the target to the handle point. It then re-lays out nested
 * labels, enclosing fragments and, on sequence diagrams, the whole diagram. The private helpers
 * read the command's fields instead of taking arguments, so every value they need must be set
 * before execute runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.SequenceDiagramLayout;
import app.mindmap.ui.ShapeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ChoicePresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.DeepHistoryPresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.ShallowHistoryPresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.TemplateBindingPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jmodel.impl.CombinedFragmentDetail;
import net.dalvavo.jmodel.impl.EntryPointDetail;
import net.dalvavo.jmodel.impl.ExitPointDetail;
import net.dalvavo.jmodel.impl.FrameDetail;
import net.dalvavo.jmodel.impl.LabelDetail;
import net.dalvavo.jmodel.impl.PinDetail;
import net.dalvavo.jmodel.impl.PortDetail;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command carrying the parameters of a single resize step; subclasses can hook in through
 * onRectResized, onClassifierResized and applyResize.
 */
public class ResizeCommand extends AbstractCommand {
    private static final Logger log = LoggerFactory.getLogger(ResizeCommand.class);

    /**
     * Each setTarget call fills one of the three target fields, chosen by the element's type;
     * execute falls back to the editor selection only when all three are still null.
     */
    protected RectPresentation rectTarget = null;

    protected LinePresentation lineTarget = null;

    protected Shape shapeTarget = null;

    /**
     * Requested new width; for rectangles and shapes a zero width or height makes execute return
     * without changes unless anchor points apply.
     */
    protected double width = 0;

    protected double height = 0;

    /**
     * For rectangles this becomes the new location, for polylines it is the segment point given to
     * resizeSegment, and for shapes it is the position the shape is translated to;
     * resizeActivityNode and the flip checks read it as well.
     */
    protected Point2D2 handlePoint = null;

    /**
     * For a plain line, the two entries chosen by the indices below become its endpoints; for a
     * mind-map shape, the whole array replaces the shape's anchor points.
     */
    protected Point2D2[] anchorPoints = null;

    /**
     * Index into anchorPoints of the line's first endpoint; it is used only for non-polyline
     * lines.
     */
    protected int firstAnchorIndex = 0;

    protected int secondAnchorIndex = 0;

    /**
     * Drag offset.
     */
    private Offset delta;

    /**
     * Starts as an empty list, so resizing an interaction use without calling setCoveredLifelines
     * clears its covered lifelines.
     */
    private List<Lifeline> coveredLifelines = new ArrayList<>(0);

    /**
     * Set only when a ModelException is caught in execute; other exceptions are logged and
     * reported but leave this false.
     */
    private boolean failed = false;

    /**
     * Sets the target.
     * 
     * @param element
     *            the new target
     */
    public void setTarget(DiagramElement element) {
        // The type checks run in this order; an element of any other type leaves all target fields
        // as they were, and earlier targets are never cleared.
        if (element instanceof RectPresentation) {
            rectTarget = (RectPresentation) element;

        } else if (element instanceof LinePresentation) {
            lineTarget = (LinePresentation) element;

        } else if (element instanceof MMShape) {
            // Stored in the Shape field; execute later casts it back to MMShape for
            // ElementUtil.computeVector.
            shapeTarget = (MMShape) element;
        }
    }

    /**
     * Sets the size.
     * 
     * @param w
     *            the width
     * @param h
     *            the height
     */
    public void setSize(double w, double h) {
        // No range check here; a zero in either dimension turns the rectangle or shape resize in
        // execute into a no-op.
        width = w;
        height = h;
    }

    /**
     * Sets the anchors.
     * 
     * @param points
     *            the points
     * @param index1
     *            the index of the first anchor
     * @param index2
     *            the index of the second anchor
     */
    public void setAnchors(Point2D2[] points, int index1, int index2) {
        // The array reference is kept as given and the indices are not checked against its length
        // here; execute indexes it with them when the target is a plain line.
        anchorPoints = points;
        firstAnchorIndex = index1;
        secondAnchorIndex = index2;
    }

    /**
     * Sets the handle.
     * 
     * @param p
     *            the new handle
     */
    public void setHandle(Point2D2 p) {
        handlePoint = p;
    }

    @Override
    public void execute() {
        // Without a project model transaction nothing is done, and the command does not report
        // failure.
        ModelTransaction transaction = ProjectHolder.project.getProjectModel().transaction;
        if (transaction == null) {
            return;
        }
        // Exceptions rethrown from the inner block end up in the outer catch, so no Exception
        // escapes execute; it is logged and reported instead.
        try {

            /*
             * Get target if not set.
             */
            if (rectTarget == null && lineTarget == null && shapeTarget == null) {
                // With no preset target, exactly one selected element in the current editor view
                // is required; any other selection count ends the command silently.
                DiagramView viewer = AppContext.EDITING.getDiagramView();
                if (viewer == null) {
                    return;
                }
                DiagramElement[] array = viewer.getSelectedElements();
                if ((array == null) || (array.length != 1)) {
                    return;
                }
                // The empty then-branch makes this test a pure filter: selections of other types
                // return here.
                if ((array[0] instanceof RectPresentation) || (array[0] instanceof LinePresentation)
                        || (array[0] instanceof MMShape)) {
                } else {
                    return;
                }
                if (array[0] instanceof RectPresentation) {
                    rectTarget = (RectPresentation) array[0];
                } else if (array[0] instanceof LinePresentation) {
                    lineTarget = (LinePresentation) array[0];
                } else if (array[0] instanceof MMShape) {
                    shapeTarget = (MMShape) array[0];
                }
            }
            /*
             * Distinguish polylines because they use a different resizing
             * method.
             */
            if (lineTarget instanceof PolyLinePresentation) {
                // Polylines are resized through resizeSegment, so they need a non-zero width and
                // height but no anchors.
                if ((width == 0) || (height == 0)) {
                    return;
                }
            } else if (((rectTarget == null) || (width == 0) || (height == 0))
                    && ((shapeTarget == null) || (width == 0) || (height == 0))
                    && ((lineTarget == null) || (anchorPoints.length == 0))
                    && ((shapeTarget == null) || (anchorPoints.length == 0))) {
                return;
            }
            // This inner block owns the transaction: success commits it, and any exception aborts
            // it.
            try {
                /*
                 * Start transaction.
                 */
                if (transactional) {
                    // The command begins, commits or aborts the transaction itself only when the
                    // inherited transactional flag is set.
                    transaction.beginTransaction();
                }
                // Captured before any change so the adjustToBounds calls below can compare old and
                // new areas; it is null for a shape whose bounds cannot be resolved.
                Area oldBounds = getBounds();

                /*
                 * Resize rectangle or shape.
                 */
                if (rectTarget instanceof ActivityNodePresentation) {
                    // Activity nodes may enlarge their partitions; see resizeActivityNode.
                    resizeActivityNode((ActivityNodePresentation) rectTarget);
                } else if (rectTarget instanceof StateVertexPresentation) {
                    // State vertices have their own size rules, such as square pseudostates and
                    // the region grid.
                    resizeVertex((StateVertexPresentation) rectTarget);
                } else if (rectTarget != null) {
                    if (rectTarget instanceof InteractionUsePresentation) {
                        // The covered lifelines are replaced wholesale; the interaction use's size
                        // is applied later, in the label block after the move.
                        InteractionUse use = ((InteractionUsePresentation) rectTarget).getInteractionUse();
                        use.getCovereds().clear();
                        use.getCovereds().addAll(coveredLifelines);

                    } else if (rectTarget instanceof CombinedFragmentPresentation) {
                        // When the fragment grows while dragged upward, or shrinks while dragged
                        // downward, its top edge moved. Because boundaries are stored relative to
                        // the fragment's location, each one is shifted by minus delta.y to keep
                        // its position on screen. Example: delta.y -20 and height 100 to 120 turn
                        // boundary 50 into 70. Boundaries are addressed from index 1.
                        CombinedFragmentPresentation combined = (CombinedFragmentPresentation) rectTarget;
                        if ((delta.y < 0 && combined.getHeight() < height) || (delta.y > 0 && combined.getHeight() > height)) {
                            for (int i = 0; i < combined.getBoundaries().size(); i++) {
                                combined.setBoundary(i + 1, combined.getBoundary(i + 1) - delta.y);
                            }
                        }
                        combined.setSize(width, height);
                    } else if (rectTarget instanceof StateInvariantPresentation) {
                        // The size is applied before updateLayout so the layout works from the new
                        // bounds.
                        rectTarget.setSize(width, height);
                        ((StateInvariantPresentation) rectTarget).updateLayout();

                    } else if (rectTarget.getClass() == LabelDetail.class && ((LabelDetail) rectTarget).isDetached()) {
                        // Detached labels, whose class is exactly LabelDetail, are unlocked, moved
                        // and resized relative to their owner, and the owner is then re-laid out.
                        LabelPresentation label = (LabelPresentation) rectTarget;
                        Presentation owner = label.getOwner();
                        label.setLocked(false);
                        Offset location = label.getLocation();
                        // Port labels stay centred horizontally by taking half of delta.x. Their y
                        // follows delta.y only when the top edge moved, that is when dragged up
                        // while growing or down while shrinking. Example: delta (10, -6) with
                        // height 20 to 26 gives x + 5 and y - 6.
                        if (owner instanceof PortPresentation) {
                            double x = location.x;
                            double y = location.y;

                            x += delta.x / 2;
                            if ((delta.y < 0 && label.getHeight() < height) || (0 < delta.y && height < label.getHeight())) {
                                y += delta.y;
                            }
                            label.setLocation(new Offset(x, y));
                            label.setSize(width, height);

                            ((PortDetail) owner).adjustBounds();

                        } else if (owner instanceof PinPresentation) {
                            // The pin's end labels A, B and C only change size; updatePath then
                            // places them.
                            PinDetail pin = (PinDetail) owner;
                            if (label.equals(pin.getEndA()) || label.equals(pin.getEndB()) || label.equals(pin.getEndC())) {
                                label.setSize(width, height);
                                pin.updatePath();
                            } else {

                                PresentationContainer owp = pin.getContainer();
                                double x = location.x;
                                double y = location.y;

                                // A pin sticking out of its container on the left or right gets
                                // the centred-x rule used for ports, with y following the moved
                                // top edge.
                                if (pin.getLeft() < owp.getLeft() || pin.getRight() > owp.getRight()) {
                                    x += delta.x / 2;
                                    if ((delta.y < 0 && label.getHeight() < height)
                                            || (0 < delta.y && height < label.getHeight())) {
                                        y += delta.y;
                                    }
                                } else if (pin.getTop() < owp.getTop()) {
                                    // On the top side the vertical rule is inverted: y follows
                                    // delta.y when growing with a positive delta or shrinking with
                                    // a negative one. The x shift follows delta.x only when the
                                    // left edge moved.
                                    if ((delta.x < 0 && label.getWidth() < width) || (0 < delta.x && width < label.getWidth())) {
                                        x += delta.x;
                                    }
                                    if ((delta.y > 0 && label.getHeight() < height)
                                            || (0 > delta.y && height < label.getHeight())) {
                                        y += delta.y;
                                    }
                                } else {
                                    // In the remaining case both axes follow the moved edge: drag
                                    // left while growing or right while shrinking for x, and the
                                    // matching rule for y.
                                    if ((delta.x < 0 && label.getWidth() < width) || (0 < delta.x && width < label.getWidth())) {
                                        x += delta.x;
                                    }
                                    if ((delta.y < 0 && label.getHeight() < height)
                                            || (0 < delta.y && height < label.getHeight())) {
                                        y += delta.y;
                                    }
                                }
                                // Location and size are set before adjustBounds and updatePath so
                                // the pin recomputes from the label's final geometry.
                                label.setLocation(new Offset(x, y));
                                label.setSize(width, height);
                                pin.adjustBounds();
                                pin.updatePath();
                            }
                        } else if (owner instanceof PathPresentation) {
                            // A label of the path's own label list goes through moveMessage or
                            // moveOnPath, an association label through moveAssociation, and any
                            // other label through moveAlongPath.
                            PathPresentation path = (PathPresentation) owner;
                            if (path.getLabels().contains(label)) {
                                if (path instanceof SequenceMessagePresentation) {
                                    moveMessage(label, (SequenceMessagePresentation) path);
                                } else {
                                    moveOnPath(label, path);
                                }
                            } else if (path instanceof AssociationPresentation
                                    && ((AssociationPresentation) path).getAssociationLabels().contains(label)) {
                                moveAssociation(label, (AssociationPresentation) path);
                            } else {
                                moveAlongPath(label, path);
                            }
                        } else if (owner instanceof EntryPointPresentation) {
                            // Entry point labels use the same centred-x and moved-top-edge rule as
                            // port labels.
                            double x = location.x;
                            double y = location.y;

                            x += delta.x / 2;
                            if ((delta.y < 0 && label.getHeight() < height) || (0 < delta.y && height < label.getHeight())) {
                                y += delta.y;
                            }
                            label.setLocation(new Offset(x, y));
                            label.setSize(width, height);

                            ((EntryPointDetail) owner).adjustBounds();

                        } else if (owner instanceof ExitPointPresentation) {
                            // Exit point labels follow the port rule as well, then the exit point
                            // readjusts its bounds.
                            double x = location.x;
                            double y = location.y;

                            x += delta.x / 2;
                            if ((delta.y < 0 && label.getHeight() < height) || (0 < delta.y && height < label.getHeight())) {
                                y += delta.y;
                            }
                            label.setLocation(new Offset(x, y));
                            label.setSize(width, height);

                            ((ExitPointDetail) owner).adjustBounds();

                        } else if (owner instanceof CombinedFragmentPresentation) {
                            // Labels owned by a combined fragment move fully with whichever edge
                            // moved on each axis; adjustOperands then refits the operands.
                            CombinedFragmentDetail combined = (CombinedFragmentDetail) owner;
                            double x = location.x;
                            double y = location.y;

                            if ((delta.x < 0 && label.getWidth() < width) || (delta.x > 0 && label.getWidth() > width)) {
                                x += delta.x;
                            }
                            if ((delta.y < 0 && label.getHeight() < height) || (0 < delta.y && height < label.getHeight())) {
                                y += delta.y;
                            }
                            label.setLocation(new Offset(x, y));
                            label.setSize(width, height);

                            combined.adjustOperands();
                        } else {
                            // Any other detached label goes through the overridable applyResize,
                            // which by default only changes the size.
                            applyResize((LabelPresentation) rectTarget, width, height, delta);
                        }

                    } else {
                        // The remaining rectangle types only change size here; layout follows in
                        // the update section below.
                        rectTarget.setSize(width, height);
                    }

                } else if (shapeTarget != null) {
                    // When anchor points were given for a shape, they take precedence over width
                    // and height.
                    if (anchorPoints != null && anchorPoints.length > 0) {
                        ShapeUtils.setAnchorPoints(shapeTarget,
                                Stream.of(anchorPoints).map(GeometryUtil::toPoint).collect(Collectors.toList()));
                    } else {
                        // Width and height are turned into a vector by ElementUtil.computeVector
                        // and applied to the shape.
                        ShapeUtils.applyVector(shapeTarget, ElementUtil.computeVector((MMShape) shapeTarget, width, height));
                    }
                }
                /*
                 * Move rectangle or shape.
                 */
                if (handlePoint != null) {
                    if (shapeTarget != null) {
                        // Topic shapes move only when they are not at a fixed position; graphical
                        // shapes always move.
                        if ((shapeTarget instanceof MMTopicShape && ((MMTopicShape) shapeTarget).isFixedPosition() == false)
                                || shapeTarget instanceof GraphicalShape) {
                            BoundsResolver resolver = new BoundsResolver();
                            // The shape is translated by the vector from its current position to
                            // the handle. Example: position (100, 50) and handle (80, 40) give the
                            // vector (-20, -10).
                            Point p = resolver.getPosition(shapeTarget);
                            Vector v = NotationFactory.INSTANCE.createVector(handlePoint.getX() - p.getX(), handlePoint.getY() - p.getY());
                            ShapeUtils.applyVector(shapeTarget, v);
                        }
                    } else {
                        // Detached labels were already placed relative to their owner above, so
                        // the handle point is ignored for them.
                        if (rectTarget != null && rectTarget.getClass() == LabelDetail.class && ((LabelDetail) rectTarget).isDetached()) {
                            // NOP
                        } else {
                            if (rectTarget != null) {
                                // Rectangles take the handle point directly as their new location.
                                rectTarget.setLocation(handlePoint);
                            }
                        }
                    }
                }
                if (rectTarget instanceof LabelPresentation) {
                    ((LabelPresentation) rectTarget).setLocked(false);
                    // a size the user gave keeps, as after the align and lifeline resize commands
                    ((LabelPresentation) rectTarget).setAutoResize(false);
                    // The enclosing fragment and the covered elements are recomputed only after
                    // size and location are final, because both depend on the fragment's geometry.
                    if (rectTarget instanceof CombinedFragmentPresentation) {
                        updateEnclosingFragment((CombinedFragmentPresentation) rectTarget);
                        updateCoveredLifelines((CombinedFragmentPresentation) rectTarget);
                    } else if (rectTarget instanceof InteractionUsePresentation) {
                        // The size is applied again after the enclosing-fragment update, and then
                        // the horizontal drag offset is passed to shiftX.
                        updateEnclosingFragment((InteractionUsePresentation) rectTarget);
                        rectTarget.setSize(width, height);
                        ((InteractionUsePresentation) rectTarget).shiftX(delta.x);
                    } else if (rectTarget instanceof FramePresentation) {
                        // shiftX is skipped when no delta was set; adjustToBounds still uses the
                        // bounds saved before the resize.
                        if (delta != null) {
                            ((FrameDetail) rectTarget).shiftX(delta.x);
                        }
                        ((FramePresentation) rectTarget).adjustToBounds(oldBounds, rectTarget.getBounds());
                    }
                }

                /*
                 * Update presentation to layout nested labels.
                 */
                if (rectTarget instanceof SequenceMessageEndPresentation) {
                    ((SequenceMessageEndPresentation) rectTarget).updateLayout();
                } else if (rectTarget instanceof SequenceDestructionPresentation) {
                    ((SequenceDestructionPresentation) rectTarget).refresh();
                } else if (rectTarget instanceof ClassifierPresentation) {
                    ((ClassifierPresentation) rectTarget).adjustToBounds(oldBounds, rectTarget.getBounds());
                    // The hook runs after adjustToBounds, so an override sees the classifier's
                    // updated layout.
                    onClassifierResized((ClassifierPresentation) rectTarget);
                } else if (rectTarget instanceof PartPresentation) {
                    ((PartPresentation) rectTarget).adjustToBounds(oldBounds, rectTarget.getBounds());
                    ((LabelPresentation) rectTarget).updateLayout();
                } else if (rectTarget instanceof ExecutableNodePresentation) {
                    ((LabelPresentation) rectTarget).adjustToBounds(oldBounds, rectTarget.getBounds());
                    ((LabelPresentation) rectTarget).updateLayout();
                } else if (rectTarget instanceof StatePresentation) {
                    ((StatePresentation) rectTarget).adjustToBounds(oldBounds, rectTarget.getBounds());
                    ((StatePresentation) rectTarget).updateLayout();
                } else if (rectTarget instanceof NotePresentation || rectTarget instanceof UseCasePresentation
                        || rectTarget instanceof InstanceSpecificationPresentation
                        || (rectTarget instanceof TextPresentation && !(rectTarget instanceof MMTopicPresentation))
                        || rectTarget instanceof ObjectPresentation || rectTarget instanceof ObjectNodePresentation) {
                    ((LabelPresentation) rectTarget).updateLayout();
                } else {
                    // Also reached when rectTarget is null, for shape and line targets, so an
                    // override must accept null.
                    onRectResized(rectTarget);
                }
                // Every resize on a sequence diagram ends with a full re-arrangement of that
                // diagram.
                if (getDiagram() instanceof UMLSequenceDiagram) {
                    updateSequenceDiagram();
                }

                /*
                 * Update points.
                 */
                if (lineTarget instanceof PolyLinePresentation) {
                    ((PolyLinePresentation) lineTarget).resizeSegment(handlePoint.x, handlePoint.y, width, height);
                } else if (lineTarget != null) {
                    // For plain lines the two anchor points chosen by the indices become the new
                    // endpoints.
                    lineTarget.setEndpoints(anchorPoints[firstAnchorIndex], anchorPoints[secondAnchorIndex]);
                }
                if (transactional) {
                    // Commit comes only after every layout update above, so all changes land in
                    // one transaction.
                    transaction.commit();
                }

            } catch (ModelException e) {
                // Model errors are logged, reported and swallowed; the transaction is aborted and
                // failed is set for isFailed.
                log.error("error has occurred", e);
                ErrorReporter.report(e);
                if (transactional) {
                    transaction.abortTransaction();
                }
                failed = true;
            } catch (Exception e) {
                // Other exceptions abort the transaction and are rethrown to the outer catch,
                // which logs and reports them without setting failed.
                if (transactional) {
                    transaction.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            log.error("error has occurred", e);
            ErrorReporter.report(e);
        }
    }

    /**
     * The label moves by half the drag on both axes, for example delta (12, -8) moves it by (6,
     * -4). It is resized, and the path then refreshes its binding, relocates its labels or updates
     * its route according to its type. Only the primary label triggers adjustBounds.
     */
    private void moveAlongPath(LabelPresentation label, PathPresentation path) {
        Offset location = label.getLocation();
        label.setLocation(new Offset(location.x + delta.x / 2, location.y + delta.y / 2));
        rectTarget.setSize(width, height);
        if (path.getPrimaryLabel().equals(label)) {
            path.adjustBounds();
        }
        if (path instanceof TemplateBindingPresentation) {
            ((TemplateBindingPresentation) path).refreshBinding();
        } else if (path instanceof SequenceMessagePresentation) {
            // On sequence messages every label is repositioned before the route is recomputed.
            for (int i = 0; i < path.getLabels().size(); i++) {
                path.relocateLabel(i);
            }
            path.updatePath();
        } else {
            path.updatePath();
        }
    }

    /**
     * Returns without change when the label is not in the path's label list.
     */
    private void moveOnPath(LabelPresentation label, PathPresentation path) {
        List labels = path.getLabels();
        int index = labels.indexOf(label);
        if (index < 0) {
            return;
        }
        Offset location = label.getLocation();
        double x = location.x;
        double y = location.y;

        // x shifts by half of delta.x, but only when the dragged edge moved; y takes the full
        // delta.y under the same rule as the owner-relative labels above.
        if ((delta.x < 0 && label.getWidth() < width) || (0 < delta.x && width < label.getWidth())) {
            x += delta.x / 2;
        }
        if ((delta.y < 0 && label.getHeight() < height) || (0 < delta.y && height < label.getHeight())) {
            y += delta.y;
        }
        Offset loc = new Offset(x, y);

        // Every label of the path gets the same location; relocateLabel below then repositions the
        // resized one by its index.
        for (int i = 0; i < labels.size(); i++) {
            ((LabelPresentation) labels.get(i)).setLocation(loc);
        }
        label.setSize(width, height);
        path.relocateLabel(index);
        if (path instanceof TemplateBindingPresentation) {
            ((TemplateBindingPresentation) path).refreshBinding();
        } else {
            path.updatePath();
        }
    }

    /**
     * Message labels keep their location; after the size change, relocateLabel and updatePath
     * place them along the message.
     */
    private void moveMessage(LabelPresentation label, SequenceMessagePresentation path) {
        int index = path.getLabels().indexOf(label);
        if (index < 0) {
            return;
        }
        label.setSize(width, height);
        path.relocateLabel(index);
        path.updatePath();
    }

    /**
     * Works like moveOnPath, but on the association's own label list and without relocateLabel;
     * updatePath places the labels.
     */
    private void moveAssociation(LabelPresentation label, AssociationPresentation path) {
        List labels = path.getAssociationLabels();
        int index = labels.indexOf(label);
        if (index < 0) {
            return;
        }
        Offset location = label.getLocation();
        double x = location.x;
        double y = location.y;

        if ((delta.x < 0 && label.getWidth() < width) || (0 < delta.x && width < label.getWidth())) {
            x += delta.x / 2;
        }
        if ((delta.y < 0 && label.getHeight() < height) || (0 < delta.y && height < label.getHeight())) {
            y += delta.y;
        }
        Offset loc = new Offset(x, y);

        // Every association label is moved to the same computed location before the resized one
        // gets its new size.
        for (int i = 0; i < labels.size(); i++) {
            ((LabelPresentation) labels.get(i)).setLocation(loc);
        }
        label.setSize(width, height);
        path.updatePath();
    }

    /**
     * Apply resize to the target label.
     *
     * @param style
     *            the label
     * @param wd
     *            the width
     * @param ht
     *            the height
     * @param _delta
     *            the delta
     */
    protected void applyResize(LabelPresentation style, double wd, double ht, Offset _delta) {
        // This default applies only the size and ignores the drag offset; overrides can use it.
        style.setSize(wd, ht);
    }

    /**
     * Gets the target's bounds.
     * 
     * @return bounds
     */
    private Area getBounds() {
        // The rectangle's area is returned directly; a shape's bounds come from BoundsResolver and
        // are converted, giving null when they cannot be resolved.
        if (rectTarget != null) {
            return rectTarget.getBounds();

        } else if (shapeTarget != null) {
            Bounds bounds = new BoundsResolver().getBounds(shapeTarget);
            if (bounds != null) {
                return GeometryUtil.toArea(bounds);
            }
        }
        return null;
    }

    /**
     * Resize vertex.
     * 
     * @param vtx
     *            the vertex
     */
    private void resizeVertex(StateVertexPresentation vtx) {
        /*
         * Use the smaller dimension for both sides.
         */
        if (vtx instanceof InitialStatePresentation || vtx instanceof FinalStatePresentation
                || vtx instanceof ShallowHistoryPresentation || vtx instanceof DeepHistoryPresentation
                || vtx instanceof JunctionPointPresentation || vtx instanceof ChoicePresentation) {
            // Example: width 30 and height 20 resize the pseudostate to 20 by 20.
            double size = (width > height) ? height : width;
            vtx.resize(size, size, false);
        } else if (vtx instanceof EntryPointPresentation || vtx instanceof ExitPointPresentation) {
            /* Entry and exit points keep their size. */
        } else {
            /*
             * Adjust the region grid as well.
             */
            if (vtx instanceof StatePresentation) {
                StatePresentation state = (StatePresentation) vtx;
                boolean flip;
                if (state.getRegion().isOrthogonal()) {
                    // Rows take precedence: columns are adjusted only when there are not several
                    // rows.
                    if (state.getRowCount() > 1) {
                        // The heights are copied into an array, edited, and written back by
                        // clearing and refilling the list.
                        Double[] rows = state.getRowHeights().toArray(new Double[0]);
                        Double[] copy = new Double[rows.length];
                        System.arraycopy(rows, 0, copy, 0, rows.length);
                        /*
                         * Check if the shape is being flipped vertically.
                         */
                        flip = isVerticalFlip(state);
                        if (flip) {
                            for (int vi = 0; vi < copy.length; vi++) {
                                // The top row absorbs the full height change: going from 100 to
                                // 130 adds 30 to the first row height only.
                                if (vi == 0) {
                                    copy[vi] += height - vtx.getHeight();
                                }
                            }
                            state.getRowHeights().clear();
                            state.getRowHeights().addAll(Arrays.asList(copy));
                        }
                    } else if (state.getColumnCount() > 1) {
                        // Example for columns: a horizontal flip that takes the width from 200 to
                        // 170 takes 30 off the first column only.
                        Double[] cols = state.getColumnWidths().toArray(new Double[0]);
                        Double[] copy = new Double[cols.length];
                        System.arraycopy(cols, 0, copy, 0, cols.length);
                        /*
                         * Check if the shape is being flipped horizontally.
                         */
                        flip = isHorizontalFlip(state);
                        if (flip) {
                            for (int vi = 0; vi < copy.length; vi++) {
                                if (vi == 0) {
                                    copy[vi] += width - vtx.getWidth();
                                }
                            }
                            state.getColumnWidths().clear();
                            state.getColumnWidths().addAll(Arrays.asList(copy));
                        }
                    }

                }
            }
            // The vertex itself is resized after any grid change, with the same false flag used
            // for all but the square case.
            vtx.resize(width, height, false);
        }
    }

    /**
     * Resize activity node.
     * 
     * @param node
     *            the activity node
     */
    private void resizeActivityNode(ActivityNodePresentation node) {
        // Partitions are looked up twice, with the final flag false and true; the node may be
        // resized once per partition found, and plainly once when neither is found.
        UMLActivityDiagram diagram = (UMLActivityDiagram) node.getUMLDiagram();
        ActivityPartition partition = PartitionFinder.find(diagram, node.getModelElement(), false);
        ActivityPartition partition1 = PartitionFinder.find(diagram, node.getModelElement(), true);
        ActivityPartitionPresentation part = null;
        Point2D2 point;
        // The intended location is the handle point when one is given, otherwise the node's
        // current point.
        if (handlePoint == null) {
            point = node.getPoint();
        } else {
            point = handlePoint;
        }
        if (partition != null) {
            // This is the fully qualified ElementUtils of the model package, not the ElementUtil
            // imported above.
            part = (ActivityPartitionPresentation) net.dalvavo.jmodel.ElementUtils.findPresentation(partition);
            double pRight = part.getRight();

            double nodeRight = point.x + width;

            double pBottom = part.getBottom();

            double nodeBottom = point.y + height;

            // The node overflows when its new right or bottom edge passes the partition's, unless
            // it is an independent swimlane node. Example: partition right 300, point.x 250 and
            // width 80 give nodeRight 330, so the partition is re-laid out.
            if ((nodeRight > pRight || nodeBottom > pBottom)
                    && !(node instanceof SwimlaneIndependable && ((SwimlaneIndependable) node).isIndependent())) {
                // Only this first partition case moves the node to the intended point before the
                // resize.
                node.setLocation(point);
                node.resize(width, height, true);
                part.updateLayout();
            } else {
                node.resize(width, height, false);
            }

        }

        if (partition1 != null) {
            part = (ActivityPartitionPresentation) net.dalvavo.jmodel.ElementUtils.findPresentation(partition1);
            double pRight = part.getRight();
            double nodeRight = point.x + width;

            double pBottom = part.getBottom();

            double nodeBottom = point.y + height;

            if ((nodeRight > pRight || nodeBottom > pBottom)
                    && !(node instanceof SwimlaneIndependable && ((SwimlaneIndependable) node).isIndependent())) {
                node.resize(width, height, true);
                part.updateLayout();
            } else {
                node.resize(width, height, false);
            }

        }
        if (partition == null && partition1 == null) {
            node.resize(width, height, false);
        }
    }

    /**
     * This method is called when most elements are resized.
     * 
     * @param rect
     *            The target rectangle.
     */
    protected void onRectResized(RectPresentation rect) {
    }

    /**
     * Called when classifier is resized.
     * 
     * @param clp
     *            The classifier presentation
     */
    protected void onClassifierResized(ClassifierPresentation clp) {
    }

    /**
     * Check if flipping vertically.
     * 
     * @param rect
     *            the rectangle
     * @return whether is vertical flip
     */
    private boolean isVerticalFlip(RectPresentation rect) {
        // True when the handle is above the top edge while the height grows, or below it while the
        // height shrinks. Example: top 100, handle y 80 and height 120 to 150 give true. Without a
        // handle it is always false.
        if (handlePoint != null && ((handlePoint.y < rect.getTop() && height > rect.getHeight())
                || (handlePoint.y > rect.getTop() && height < rect.getHeight()))) {
            return true;
        }
        return false;
    }

    /**
     * Check if flipping horizontally.
     * 
     * @param rect
     *            the rectangle
     * @return whether is horizontal flip
     */
    private boolean isHorizontalFlip(RectPresentation rect) {
        // Mirrors isVerticalFlip on the x axis, using the left edge and the width.
        if (handlePoint != null && ((handlePoint.x < rect.getLeft() && width > rect.getWidth())
                || (handlePoint.x > rect.getLeft() && width < rect.getWidth()))) {
            return true;
        }
        return false;
    }

    /**
     * Update the enclosing fragment of the given presentation.
     * 
     * @param newTarget
     *            the new target
     */
    private void updateEnclosingFragment(LabelPresentation newTarget) {
        // Reads the fragment that currently encloses the target and the enclosing operand from the
        // model, then delegates the reassignment to a sub-command.
        CombinedFragmentPresentation combined = null;
        InteractionOperand operand = null;
        if (newTarget instanceof InteractionUsePresentation) {
            combined = ((InteractionUsePresentation) newTarget).getEnclosingFragment();
            operand = ((InteractionUse) newTarget.getModelElement()).getEnclosingOperand();
        } else if (newTarget instanceof CombinedFragmentPresentation) {
            combined = ((CombinedFragmentPresentation) newTarget).getEnclosingFragment();
            operand = ((CombinedFragment) newTarget.getModelElement()).getEnclosingOperand();
        }
        SetEnclosingCombinedFragmentsCommand command = new SetEnclosingCombinedFragmentsCommand();
        command.setFragment((InteractionFragment) newTarget.getModelElement());
        // Without an enclosing fragment, only the fragment is passed, with no operand or
        // presentation.
        if (combined != null) {
            command.setEnclosingOperand(operand);
            command.setFragmentPresentation(combined);
        }
        // Runs inside this command's transaction as a sub-command.
        runSubCommand(command);
    }

    /**
     * Updates covered lifelines and the operands' fragments.
     * 
     * @param newTarget
     *            the new target
     */
    private void updateCoveredLifelines(CombinedFragmentPresentation newTarget) {
        // The model's covered lifelines are cleared and rebuilt from coveredLifelines, which
        // execute requires to hold this fragment's covered elements.
        CombinedFragment combined = (CombinedFragment) newTarget.getModelElement();
        combined.getCovereds().clear();
        Interaction interaction = ((UMLSequenceDiagram) getDiagram()).getInteraction();
        // Every operand's fragments are added to the interaction's fragment list before the
        // elements are redistributed to operands below.
        for (Iterator i = combined.getOperands().iterator(); i.hasNext();) {
            InteractionOperand operand = (InteractionOperand) i.next();
            interaction.getFragments().addAll(operand.getFragments());
        }
        // Each entry is treated as a presentation. Messages add their collected fragments to the
        // operand found for them, other fragments get that operand as their enclosing operand, and
        // lifelines become covered by the fragment.
        for (int i = 0; i < coveredLifelines.size(); i++) {
            Presentation presentation = (Presentation) coveredLifelines.get(i);
            InteractionOperand operand = findOperand(newTarget, presentation);

            if (presentation instanceof SequenceMessagePresentation) {
                Message message = (Message) presentation.getModelElement();
                operand.getFragments().addAll(MessageFragmentUtil.collectFragments(message));
            } else if (presentation.getModelElement() instanceof InteractionFragment) {
                ((InteractionFragment) presentation.getModelElement()).setEnclosingOperand(operand);
            } else if (presentation instanceof LifelinePresentation) {
                Lifeline lifeline = (Lifeline) presentation.getModelElement();
                combined.getCovereds().add(lifeline);
            }
        }
    }

    private InteractionOperand findOperand(CombinedFragmentPresentation fragment, Presentation presentation) {
        // Boundaries are offsets from this point, so each band is location.y + top up to
        // location.y + bottom.
        Point2D2 location = fragment.getPoint();
        int index = 0;
        double y = 0;
        // A message is located by the y of its first point, and a fragment by its point's y;
        // anything else keeps y = 0.
        if (presentation instanceof SequenceMessagePresentation) {
            SequenceMessagePresentation message = (SequenceMessagePresentation) presentation;
            y = message.getPoints().get(0).y;
        } else if (presentation.getModelElement() instanceof InteractionFragment) {
            y = ((LabelPresentation) presentation).getPoint().y;
        }
        // A bottom of 0 marks the last band as open-ended. Example: location.y 100 with boundaries
        // 40 and 90 and y 160 gives 160 > 140 and 160 < 190, so index 1, the second operand. If no
        // band contains y, index stays 0.
        for (int i = 0; i < fragment.getBoundaries().size(); i++) {
            double top = fragment.getBoundary(i + 1);
            double bottom = fragment.getBoundary(i + 2);
            if (y > location.y + top && (bottom == 0 || y < location.y + bottom)) {
                index = i + 1;
                break;
            }
        }
        return ((CombinedFragment) fragment.getModelElement()).getOperands().get(index);
    }

    /**
     * Get diagram.
     * 
     * @return diagram
     */
    private Diagram getDiagram() {
        // The target's own diagram is preferred; the diagram of the current editing view is the
        // fallback, and null is returned when neither exists.
        if (rectTarget != null) {
            UMLDiagram diagram = rectTarget.getUMLDiagram();
            if (diagram != null) {
                return diagram;
            }
        } else if (shapeTarget != null) {
            DiagramElement diagram = shapeTarget.getDiagramElement();
            // A shape counts only when its diagram element is a mind-map diagram.
            if (diagram != null && diagram instanceof MMDiagram) {
                return (MMDiagram) diagram;
            }
        }
        DiagramView diagramView;
        if (AppContext.EDITING != null) {
            diagramView = AppContext.EDITING.getDiagramView();
        } else {
            return null;
        }
        return diagramView != null ? diagramView.getDiagram() : null;
    }

    /**
     * Update sequence diagram.
     */
    private void updateSequenceDiagram() {
        // Called only after execute has checked that the diagram is a sequence diagram.
        UMLSequenceDiagram sequenceDiagram = (UMLSequenceDiagram) getDiagram();
        SequenceDiagramLayout.arrange(sequenceDiagram);
    }

    /**
     * Use to set drag offset before resize.
     *
     * @param _delta
     *            The drag delta
     */
    public void setDelta(Offset _delta) {
        // Needed before execute when the target is a combined fragment, an interaction use or a
        // detached label, because those paths read delta.x and delta.y.
        delta = _delta;
    }

    /**
     * Use to set covered lifelines before resize.
     * 
     * @param lifelines
     *            The target lifelines
     */
    public void setCoveredLifelines(List<Lifeline> lifelines) {
        // The list is kept as given and read during execute.
        coveredLifelines = lifelines;
    }

    /**
     * Reports only ModelException failures from the last execute.
     */
    public boolean isFailed() {
        return failed;
    }
}
