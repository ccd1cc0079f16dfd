/*
 * Moves diagram elements with the mouse or the arrow keys in three phases that share this object's
 * fields. A press picks the top item under the pointer, records the world press point and builds
 * one guide for it (a move frame, an oval or a line path), plus guides for attached relations and
 * labels. Each drag snaps the pointer to the grid or to alignments, shifts the guides by the step
 * since the last drag point, and updates container, partition, lifeline, fragment or drop target
 * highlights according to the diagram type. A release rebuilds a mouse event at the point where
 * the guide ended, chooses a move command by element and diagram type, and clears the per-move
 * state, so a press must come before any drag or release. Arrow keys replay the same press, drag
 * and release with built events.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Adapters2;
import app.menu.handlers.ArrowShape;
import app.menu.handlers.BezierCurve;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.Bounds2;
import app.menu.handlers.CanvasView;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.KeyUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.OvalShape;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.RelationGuide;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.GatePresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jmodel.impl.PortDetail;
import net.dalvavo.jomt.jcontrol.MoveActivationCommand;
import net.dalvavo.jomt.jcontrol.MoveActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.MoveActivityPartitionCommand;
import net.dalvavo.jomt.jcontrol.MoveCommand;
import net.dalvavo.jomt.jcontrol.MoveCompositePatternCommand;
import net.dalvavo.jomt.jcontrol.MoveMessageCLCommand;
import net.dalvavo.jomt.jcontrol.MoveStateCommand;
import net.dalvavo.jomt.jcontrol.SequenceMessageLayout;
import net.dalvavo.jomt.jcontrol.ShiftLocalMovementCommand;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.PresentationFinder;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateInvariant;
import org.eclipse.uml2.uml.Vertex;

/**
 * View, canvas, diagramPane, coordinateMapper, editor, pressed, dragged and helpers such as
 * toWorldPoint, findItemsAt, selectAt and executeCommand are used here but not declared here, so
 * they come from the DiagramMode hierarchy.
 */
public class MoveMode extends DiagramMode {

    /**
     * Half the side of the square that moveSequenceEnd searches for a lifeline; the square starts
     * 5 units left of and above the pointer and is 10 wide and high, so it is centred on the
     * pointer.
     */
    private static final int DEFAULT_SIZE = 5;

    /** World point where the mouse was pressed */
    protected Point2D2 pressedPoint;

    /** Lastly obtained mouse pointer point by event */
    private Point2D2 lastMousePoint;

    /**
     * DiagramItem caught by pressing mouse button
     */
    private DiagramItem selectedItem;

    /** Frame of the moving target */
    protected Bounds2 moveFrame;
    /**
     * Guide used in place of moveFrame for oval items; it comes from an item provider at press
     * time, or is created during a drag when the element's shape style is "oval", and moveFrame is
     * then taken off the canvas.
     */
    protected OvalShape ovalBounds;

    /**
     * Line guide for elements moved as a path: operand dividers, state region dividers, duration
     * constraints, plain lines and label owner lines; computeMoveDelta reads its second point for
     * regions and mouseReleased reads its first point for lines.
     */
    private LineShape movePath;
    /**
     * Guide drawn along the line of the lifeline a message end would land on; it is set to a
     * single point whenever no lifeline qualifies.
     */
    private LineShape lifelineGuide;

    /**
     * Highlight frame for the current state container, partition, lifeline or drop target; the
     * frame (0, 0, -1, -1) is used throughout to mean nothing is shown.
     */
    protected Bounds2 targetBox;
    /**
     * Second highlight frame, filled from the partition search that passes true, so an activity
     * node can show two partitions at once.
     */
    protected Bounds2 partitionBox;
    /**
     * Items linked to the child item providers, drawn together with the move frame; for mind map
     * topics, clearDropTarget and updateTopicDrop treat the first as a LineShape and the second as
     * a Bounds2.
     */
    private List<DiagramItem> relatedItems;
    /**
     * Namespace under the pointer in a state chart, handed to MoveStateCommand; it is also stored
     * as the value when a lifeline is put into highlightedElements.
     */
    private Namespace stateContainer = null;
    /**
     * Shape currently chosen as drop target; in executeMove it decides between a topic move
     * command and a plain move for mind map topics, and it is passed to
     * MoveCompositePatternCommand.
     */
    private Shape dropTarget = null;
    /**
     * Guides for relations and labels attached to the moving element; RelationGuide entries among
     * them are translated on each drag unless updateConnectors is false.
     */
    protected List<DiagramItem> connectedItems;
    /**
     * Group index of the generalization or containment group behind each grouped end guide, keyed
     * by the guide line that addStartArrowGuide or addEndArrowGuide created.
     */
    protected Map<LineShape, Integer> groupIndexes = new HashMap<LineShape, Integer>();

    /**
     * Operand of message end, which is moved a Activation.
     * Must remember for MoveActivationCommand
     */
    private Map<SequenceMessagePresentation, InteractionOperand> messageOperands
        = new HashMap<SequenceMessagePresentation, InteractionOperand>();

    /**
     * Element contained by moving RectPresentation.
     * Must remeber to check which element should be Highlighted
     */
    private Map<Object, Object> highlightedElements = new HashMap<Object, Object>();

    /**
     * Result of the last partition search that passes false; it is compared with each new result
     * so that targetBox is only redrawn when the partition changes.
     */
    private ActivityPartitionPresentation verticalPartition = null;
    /**
     * Result of the last partition search that passes true; compared in the same way before
     * partitionBox is redrawn.
     */
    private ActivityPartitionPresentation horizontalPartition = null;
    /**
     * Arrow guide for a communication message; updateMoveFrame shifts its two points instead of
     * moving moveFrame.
     */
    private ArrowShape messagePath;
    /**
     * Line whose start point mouseReleased uses to map the path guide back to a pointer position;
     * for operands and regions it is a new line holding the divider end points.
     */
    protected LinePresentation movingLine;

    /**
     * Moving element when it is a RectPresentation; moveElements and mouseReleased check
     * movingRect, movingLine and movingShape in that order to choose the command target.
     */
    protected RectPresentation movingRect;
    protected Shape movingShape;

    /**
     * Incoming and outgoing relations of the moving element, refilled by collectRelatedGuides on
     * each press.
     */
    List<? extends DiagramElement> selectedElements;
    /**
     * Snapped world point of the previous drag; offset is measured from it, so guides move by
     * steps rather than by the distance from the press.
     */
    private Point2D2 lastDragPoint;
    /**
     * Step between the previous and current drag point, set by updateSnapState and applied to the
     * move frame, path, oval and relation guides.
     */
    protected Offset offset;
    /**
     * Reused point for frame and oval translation, which saves an allocation on each drag event.
     */
    private Point2D2 scratchPoint;
    /**
     * Set to false by addRelationGuide when a label is dragged, so the guides of the label's owner
     * stay where they were drawn.
     */
    private boolean updateConnectors = true;
    private Bounds2 labelBounds;
    /**
     * Label frames gathered by addLabelGuide for communication messages and drawn together by
     * flushLabelGuides; null entries are skipped there.
     */
    private List<Bounds2> labelBoundsList = new ArrayList<Bounds2>();
    private static final String EMPTY_TEXT = "";

    /** Y limit of gates used when a pressed interaction use is moved upward */
    private double lowerLimitY;

    /** Y limit of gates used when a pressed interaction use is moved downward */
    private double upperLimitY;

    /**
     * Called from a field initializer, so an override of createSnapper runs before the subclass's
     * own fields are set.
     */
    private AlignmentGuides gridSnapper = createSnapper();
    private ArrowGuide snapState = new ArrowGuide();

    /**
     * Switched off by keyPressed while it replays a move, so computeSnappedPoint returns the raw
     * point except for communication messages.
     */
    private boolean snapEnabled = true;

    private MMTopicDropLocator topicHandler = new MMTopicDropLocator();

    /** Set when the Move operation is constrained to a single axis */
    protected boolean constrainAxis = false;

    /** Creates the helper for alignment guides; subclasses may override. */
    protected AlignmentGuides createSnapper() {
        // Gives grid snapping and guide lines for the dragged element; mousePressed sets its
        // canvas before beginSnap and mouseReleased resets it.
        return new AlignmentGuides();
    }

    /**
     * Constructor.
     */
    public MoveMode() {
        // Per-move fields are created once here and cleared, not replaced, by resetMoveState,
        // except connectedItems, which collectRelatedGuides replaces with a new list.
        this.lastMousePoint = new Point2D2();
        this.selectedElements = new ArrayList<DiagramElement>();
        connectedItems = new ArrayList<DiagramItem>();
        offset = new Offset();
        scratchPoint = new Point2D2();
        // A width and height of -1 mark the box as empty until a target is found.
        targetBox = new Bounds2(0, 0, -1, -1);
        targetBox.setStrokeType((byte) 3);
        targetBox.setStrokeWidth(2);
        targetBox.setDrawMode((byte) 0);
        partitionBox = new Bounds2(0, 0, -1, -1);
        partitionBox.setStrokeType((byte) 5);
        partitionBox.setStrokeWidth(2);
        partitionBox.setDrawMode((byte) 0);
        relatedItems = new ArrayList<DiagramItem>();

        lifelineGuide = new LineShape();
        // A single point draws nothing; resetMoveState and moveSequenceEnd set the same form when
        // no lifeline is targeted.
        lifelineGuide.setPoints(new Point2D2[] {
            new Point2D2()
        });
        lifelineGuide.setStrokeType((byte) 3);
        lifelineGuide.setStrokeWidth(3);
        lifelineGuide.setArrowHead((byte) 3);
        lifelineGuide.setDrawMode((byte) 0);
    }

    /**
     * {@inheritDoc}
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public void mousePressed(MouseEvent e) {
        // Read-only views ignore every press, drag, release and arrow key.
        if (isIgnore()) {
            return;
        }

        pressed = true;

        // prepare move
        lastMousePoint.x = e.getX();
        lastMousePoint.y = e.getY();
        // World press point; all later deltas are measured from it, and lastDragPoint starts as a
        // copy so the first drag step is measured from the press.
        pressedPoint = toWorldPoint(e);
        lastDragPoint = new Point2D2(pressedPoint);

        // select element
        if (selectedItem == null) {
            List<DiagramItem> clickedItems = findItemsUnderMouse(e);
            if (clickedItems == null || clickedItems.isEmpty()) {
                return;
            }
            // When several items overlap the pointer only the topmost one is moved.
            selectedItem = getTopItem(clickedItems);

            if (selectedItem == null) {
                return;
            }
        }

        Object object = selectedItem.getModel();
        DiagramElement elemnt = DiagramElements.toDiagramElement(object);
        DiagramModelObject modelObject = null;
        if (object instanceof DiagramModelObject) {
            modelObject = (DiagramModelObject) object;
        }
        // Fixed elements get no guide, so mouseDragged returns early and the release only resets
        // state.
        if (ElementUtils.isFixed(elemnt)) {
            return;
        }

        // For an interaction use with gate messages, the message layout's largest and smallest Y
        // are stored as lowerLimitY and upperLimitY, in that order, for clampGateOffset to use on
        // release.
        if (elemnt instanceof InteractionUsePresentation) {
            InteractionUsePresentation interactionUse = (InteractionUsePresentation) elemnt;
            if (interactionUse.getGateMessages().size() > 0) {
                SequenceMessagePresentation messagePresentation = interactionUse
                    .getFirstMessageEnd().getMessages().get(0);
                SequenceMessageLayout sequenceMessageLayout =
                    new SequenceMessageLayout(messagePresentation, interactionUse.getGateMessages(), false);
                lowerLimitY = sequenceMessageLayout.getMaxY();
                upperLimitY = sequenceMessageLayout.getMinY();
            }
        }

        // The item's model is either a DiagramModelObject that wraps a model element, or the model
        // element itself cast to EObject.
        EObject eObject;
        if (modelObject != null) {
            eObject = modelObject.getModelElement();
        } else {
            eObject = (EObject) object;
        }
        // get moved element
        if (eObject instanceof InteractionOperand) {
            startOperandMove(modelObject, elemnt);
        } else if (elemnt instanceof DurationConstraintPresentation) {
            DurationConstraintPresentation durationConstraint = (DurationConstraintPresentation) elemnt;
            movePath = new LineShape(durationConstraint.getPoints().toArray(new Point2D2[0]));
            movePath.setStrokeType((byte) 3);
            movePath.setDrawMode((byte) 0);
        } else if (isRegionModel()) {
            StatePresentation state = (StatePresentation) elemnt;
            startStateRegionMove(modelObject, state);
        } else {
            // highlight mind map topic when drop
            if (view.getDiagram() instanceof MMDiagram && elemnt instanceof MMTopicShape) {
                MMTopicShape parentTopic = (MMTopicShape) elemnt;
                if (parentTopic.isParentMoving()) {
                    return;
                }
                List<MMTopicShape> topics = new ArrayList<MMTopicShape>(parentTopic.getDescendants());
                topics.add(parentTopic);
                topicHandler.setMovingTopics(view.getDiagram().getOwnedElements(), topics);
            }

            startElementMove(elemnt, eObject, e);

            // The canvas is set on every press, but grid snapping is only prepared while
            // snapEnabled is true.
            gridSnapper.setCanvas(editor);
            // prepare grid snapping
            if (snapEnabled) {
                gridSnapper.beginSnap(view, elemnt, eObject);
            }
        }
    }

    /**
     * True when the selected item wraps a UML Region, that is, when a divider between state
     * regions is being dragged.
     */
    private boolean isRegionModel() {
        Object selectModel = selectedItem.getModel();
        if (selectModel instanceof DiagramModelObject) {
            Object dmodel = ((DiagramModelObject) selectModel).getModelElement();
            if (dmodel instanceof Region) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the selected item wraps a duration constraint presentation; computeMoveDelta then
     * keeps only horizontal movement.
     */
    private boolean isDurationConstraintModel() {
        Object selectModel = selectedItem.getModel();
        if (selectModel instanceof DiagramModelObject) {
            Object dmodel = ((DiagramModelObject) selectModel).getPresentation();
            if (dmodel instanceof DurationConstraintPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a horizontal line across the fragment at the operand's divider; for a fragment at
     * (100, 50), width 200, and an operand offset of 40 the line runs from (100, 90) to (300, 90).
     * The index must be an Integer.
     */
    private void startOperandMove(DiagramModelObject diagramModel,
                                  DiagramElement elemnt) {
        Point2D2 location = ((CombinedFragmentPresentation) elemnt).getLocation();
        double width = ((CombinedFragmentPresentation) elemnt).getWidth();
        int operandIndex = (Integer) diagramModel.getIndex();
        double positionY = ((CombinedFragmentPresentation) elemnt).getOperandOffset(operandIndex);
        startPathMove(new LineShape(new Point2D2[] {
            new Point2D2(location.x, (location.y + positionY)),
            new Point2D2((location.x + width), (location.y + positionY)) }));
    }

    /**
     * Uses the bounds of the region after the divider (index plus one); with more than one row the
     * divider is horizontal along that region's top, otherwise vertical along its left side. For
     * bounds at (10, 20) sized 100 by 50 with two rows, the line runs from (10, 20) to (110, 20).
     */
    private void startStateRegionMove(DiagramModelObject diagramModel,
                                      StatePresentation state) {
        int regionIndex = (Integer) diagramModel.getIndex();
        Area bounds = state.getRegionBounds(regionIndex + 1);
        Point2D2 lastPoint = state.getRowCount() > 1
            ? new Point2D2(bounds.getMaxX(), bounds.y) : new Point2D2(
            bounds.x, bounds.getMaxY());
        startPathMove(new LineShape(new Point2D2[] {
            new Point2D2(bounds.x, bounds.y), lastPoint }));
    }

    /**
     * Keeps the divider end points in a new line presentation for later mapping, and draws a copy
     * of the points as the path guide.
     */
    private void startPathMove(LineShape path) {
        movingLine = JmodelFactory.instance.createLinePresentation();
        movingLine.setStartPoint(path.getPoints()[0]);
        movingLine.setEndPoint(path.getPoints()[1]);
        movePath = new LineShape(path.getPoints());
        movePath.setStrokeType((byte) 3);
        movePath.setDrawMode((byte) 0);
    }

    /**
     * Draws the connector curve, then collects the name label and other label frames into
     * labelBoundsList, and finally draws them all with one guide refresh.
     */
    private void addMessageGuides(CommunicationMessagePresentation messagePresentation) {
            addMessageConnectorGuide(messagePresentation);
            addMessageNameGuide(messagePresentation);
            addMessageLabelGuides(messagePresentation);
            flushLabelGuides();
    }

    /**
     * Curve points are used when the connector has any, otherwise its plain points; a curved
     * connector becomes a Bezier built from its first two and last two points, so at least two
     * points are needed.
     */
    private void addMessageConnectorGuide(CommunicationMessagePresentation messagePresentation) {
        ConnectorPresentation connector = messagePresentation.getConnector();
        Point2D2[] points = connector.getCurvePoints().toArray(new Point2D2[0]);
        if (points == null || points.length == 0) {
            points = connector.getPoints().toArray(new Point2D2[0]);
        }

        if (connector.isCurve()) {
            BezierCurve bezier = new BezierCurve(points[0].x, points[0].y, points[1].x, points[1].y,
                    points[points.length - 2].x, points[points.length - 2].y,
                    points[points.length - 1].x, points[points.length - 1].y);
            bezier.setDrawMode((byte) 0);
            bezier.setStrokeType((byte) 3);
            bezier.setStrokeWidth(2);
            canvas.addShape(bezier);
        } else {
            LineShape lineShape = new LineShape(points);
            lineShape.setDrawMode((byte) 0);
            lineShape.setStrokeType((byte) 3);
            lineShape.setStrokeWidth(2);
            canvas.addShape(lineShape);
        }
    }

    /**
     * Gives every collected label frame the guide style, adds it to the canvas and refreshes the
     * pane once for all of them.
     */
    private void flushLabelGuides() {
        for (Bounds2 bounds: labelBoundsList) {
            if (bounds == null) {
                continue;
            }
            bounds.setStrokeType((byte) 3);
            bounds.setDrawMode((byte) 0);
            bounds.setStrokeWidth(2);
            canvas.addShape(bounds);
        }
        diagramPane.updateGuides();
        diagramPane.repaint();
    }

    /**
     * A null or empty label list adds nothing.
     */
    private void addLabelGuides(List<LabelPresentation> labels) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        for (LabelPresentation label : labels) {
            addLabelGuide(label);
        }
    }

    private void addMessageLabelGuides(CommunicationMessagePresentation messagePresentation) {
        if (messagePresentation.hasLabels() == false) {
            return;
        }
        addLabelGuides(messagePresentation.getLabels());
    }

    private void addMessageNameGuide(CommunicationMessagePresentation messagePresentation) {
        LabelPresentation nameLabel = messagePresentation.getNameLabel();
        if (nameLabel.isShown()) {
            addLabelGuide(nameLabel);
        }
    }

    /**
     * Labels whose text is empty get no frame; the frame uses the label's label location, not its
     * location.
     */
    private void addLabelGuide(LabelPresentation label) {
        if (!EMPTY_TEXT.equals(label.getLabel())) {
            Bounds2 labelBounds = toLabelBounds(label);
            labelBoundsList.add(labelBounds);
        }
    }

    private Bounds2 toLabelBounds(LabelPresentation label) {
        return new Bounds2(label.getLabelLocation().x, label.getLabelLocation().y, label.getWidth(),
                label.getHeight());
    }

    /**
     * Elements that are not movable get no guide at all, which leaves mouseDragged with nothing to
     * draw.
     */
    private void startElementMove(DiagramElement element, EObject eObject, MouseEvent e) {
        if (!isMovable(element)) {
            return;
        }
        // When an item provider supplies the guide for a shape, that guide and the provider's
        // linked child items are used, and the frame built from the element's own bounds is
        // skipped.
        ItemProvider itemProvider = Adapters2.getAdapter(selectedItem, ItemProvider.class);
        if (itemProvider != null && element instanceof Shape) {
            movingShape = (Shape) element;
            DiagramItem provide = itemProvider.getItem();
            if (provide instanceof Bounds2) {
                moveFrame = (Bounds2) provide;
                addRelatedItems(itemProvider);
                // Start corner of the frame, kept by the topic handler to compare against the drop
                // position.
                topicHandler.setStartX(moveFrame.getLeft());
                topicHandler.setStartY(moveFrame.getTop());
                return;
            } else if (provide instanceof OvalShape) {
                ovalBounds = (OvalShape) provide;
                addRelatedItems(itemProvider);
                return;
            } else if (provide instanceof LineShape) {
                movePath = (LineShape) provide;
                addRelatedItems(itemProvider);
                return;
            }
        }

        // The frame spans the element together with its labels as computed by PresentationLabels;
        // mind map shapes use the bounds resolver instead.
        if (element instanceof RectPresentation || element instanceof MMShape) {
            if (element instanceof RectPresentation) {
                movingRect = (RectPresentation) element;
            } else {
                movingShape = (MMShape) element;
            }
            List<LabelPresentation> labels = PresentationLabels.getLabels(movingRect, eObject);
            if (element instanceof RectPresentation) {
                moveFrame = new Bounds2(PresentationLabels.getMinX(movingRect, labels),
                        PresentationLabels.getMinY(movingRect, labels),
                        PresentationLabels.getMaxWidth(movingRect, labels),
                        PresentationLabels.getTotalHeight(movingRect, labels));
            } else {
                Bounds size = new BoundsResolver().resolve(element);
                moveFrame = new Bounds2(size.getX(), size.getY(), size.getWidth(), size.getHeight());
            }
            moveFrame.setStrokeType((byte) 3);
            moveFrame.setDrawMode((byte) 0);

            // For a communication message the arrow guide carries the drag, so the frame is parked
            // at (0, 0, -1, -1) and not moved a second time.
            if (movingRect instanceof CommunicationMessagePresentation) {
                messagePath = createMessageCurve();
                addMessageGuides((CommunicationMessagePresentation) movingRect);
                // messagePath has moved drag point
                // so move moveFrame to the origin(0, 0) to avoid move twice.
                moveFrame.setFrame(0, 0, -1, -1);
            } else {
                collectRelatedGuides();
            }

            // Association ends and constraints also show the frame of their label, and ports show
            // their name label.
            if (isAssociationEndOrConstraint(eObject)) {
                DiagramModelObject model = (DiagramModelObject) selectedItem.getModel();
                addFeatureLabelGuide(model);
            } else if (isPort(element)) {
                PortPresentation port = (PortPresentation) element;
                LabelPresentation label = port.getNameLabel();
                addPortLabelGuide(label);
            }
        } else if (element instanceof LinePresentation) {
            movingLine = (LinePresentation) element;
            if (element instanceof PolyLinePresentation) {
                // a polyline with many points uses the visible rectangle of the item as move frame
                if (StyleUtil.getPointCount((Presentation) element) > 5) {
                    Rectangle2D visibleRect = ((CanvasView) selectedItem).getVisibleRect();
                    Area frame = new Area(visibleRect.getMinX(),
                            visibleRect.getMinY(), visibleRect.getWidth(),
                            visibleRect.getHeight());
                    moveFrame = new Bounds2(frame);
                    moveFrame.setStrokeType((byte) 3);
                    moveFrame.setDrawMode((byte) 3);
                } else {
                    moveFrame = new Bounds2(((PolyLinePresentation) element)
                            .getFrame());
                    moveFrame.setStrokeType((byte) 3);
                    moveFrame.setDrawMode((byte) 3);
                }
            } else {
                // A straight line gets a two-point copy as path guide, so dragging the guide never
                // changes the line itself.
                Point2D2[] points = new Point2D2[] {
                        new Point2D2(movingLine.getStartPoint()),
                        new Point2D2(movingLine.getEndPoint()) };
                movePath = new LineShape(points);
                movePath.setStrokeType((byte) 3);
                movePath.setDrawMode((byte) 0);
            }
        }
    }

    /** Collects the items linked to the sub providers */
    private void addRelatedItems(ItemProvider provider) {
        // Child providers without a linked item are skipped.
        List<ItemProvider> subItems = provider.getChildren();
        if (subItems.isEmpty()) {
            return;
        }
        for (ItemProvider subProvider : subItems) {
            DiagramItem itemProvide = subProvider.getLinkedItem();
            if (itemProvide != null) {
                relatedItems.add(itemProvide);
            }
        }
    }

    private boolean isPort(DiagramElement element) {
        return element instanceof PortPresentation;
    }

    /**
     * A missing label, one with empty text, or a hidden one gets no frame.
     */
    private void addPortLabelGuide(LabelPresentation label) {
        if (label == null || label.getLabel().equals("")) {
            return;
        }
        if (label.isShown()) {
            Bounds2 labelBounds = toLabelBounds(label);
            labelBounds.setStrokeType((byte) 3);
            labelBounds.setDrawMode((byte) 0);
            canvas.addShape(labelBounds);
        }
    }

    /**
     * Returns a zero-sized frame unless the element is a label owned by a connector; then the
     * frame sits at the connector's name label location and is sized by the connector label's text
     * width and height in that label's font.
     */
    private Bounds2 createConnectorLabelBounds(DiagramElement element) {
        Bounds2 bounds = new Bounds2(0, 0, 0, 0);
        if (element instanceof LabelPresentation) {
            LabelPresentation label = (LabelPresentation) element;
            if (label.getOwner() instanceof ConnectorPresentation) {
                ConnectorPresentation connector = (ConnectorPresentation) label.getOwner();
                LabelPresentation connLabel = connector.getNameLabel();
                double heightByFont = FontUtil.getTextHeight(connLabel.getFont(),
                        connector.getLabel());
                double lineMaxLength = FontUtil.getTextWidth(connLabel.getFont(),
                        connector.getLabel());
                bounds.setFrame(connector.getNameLabel().getLabelLocation().x,
                        connector.getNameLabel().getLabelLocation().y,lineMaxLength, heightByFont);
            }
        }
        return bounds;
    }

    private boolean isAssociationEndOrConstraint(EObject eObject) {
        // && binds tighter than ||, so this is true for a property with an association, or for any
        // constraint.
        return eObject instanceof Property && ((Property) eObject).getAssociation() != null
                || eObject instanceof Constraint;
    }

    /**
     * Draws the frame of the association end label at its location when findLabelOf finds one;
     * nothing is drawn otherwise.
     */
    private void addFeatureLabelGuide(DiagramModelObject diagramModel) {
        LabelPresentation label = findLabelOf(diagramModel);
        if (label == null) {
            return;
        }
        double minX = label.getLocation().x;
        double minY = label.getLocation().y;
        double width = label.getWidth();
        double height = label.getHeight();
        labelBounds = new Bounds2(minX, minY, width, height);
        labelBounds.setStrokeType((byte) 3);
        labelBounds.setStrokeWidth(2);
        labelBounds.setDrawMode((byte) 0);
        canvas.addShape(labelBounds);
    }

    private LabelPresentation findLabelOf(DiagramModelObject diagramModel) {
        LabelPresentation label = null;
        if (diagramModel.getPresentation() instanceof LabelPresentation) {
            label = findAssociationLabel(diagramModel.getPresentation());
        }
        return label;
    }

    /**
     * For a property, takes its first featuring classifier and the association's first
     * presentation on the same diagram, then returns the end on the other side from that
     * classifier when that end is a label; null when any step finds nothing.
     */
    private LabelPresentation findAssociationLabel(Presentation diagramPresentation) {
        EObject eObject = diagramPresentation.getModelElement();
        if (eObject == null || !(eObject instanceof Property)) {
            return null;
        }

        Property property = Property.class.cast(eObject);
        EList<Classifier> classifierList = property.getFeaturingClassifiers();
        if (classifierList.isEmpty()) {
            return null;
        }
        Classifier classifier = classifierList.get(0);

        Optional<? extends Presentation> jomtPresentationOpt =
            ElementUtils.getPresentations(property.getAssociation())
                    .stream()
                    .filter(p -> p instanceof AssociationPresentation
                            && p.getOwnerDiagram() == diagramPresentation.getOwnerDiagram())
                    .findFirst();

        if (!jomtPresentationOpt.isPresent()) {
            return null;
        }
        AssociationPresentation associationDiagramPresentation =
            AssociationPresentation.class
                    .cast(jomtPresentationOpt.get());

        JomtPresentation diagramPresentation1 = associationDiagramPresentation.getSource();
        JomtPresentation diagramPresentation2 = associationDiagramPresentation.getTarget();

        // presentation1
        if (diagramPresentation1 != null
                && classifier.equals(diagramPresentation1.getModelElement())
                && diagramPresentation2 instanceof LabelPresentation) {
            return LabelPresentation.class.cast(diagramPresentation2);
        }

        // presentation2
        if (diagramPresentation2 != null
                && classifier.equals(diagramPresentation2.getModelElement())
                && diagramPresentation1 instanceof LabelPresentation) {
            return LabelPresentation.class.cast(diagramPresentation1);
        }

        return null;
    }

    /**
     * Arrow guide built from the message's arrow points between indexes 0 and 1, with arrow size
     * 5.
     */
    private ArrowShape createMessageCurve() {
        Point2D2[] points = ((CommunicationMessagePresentation) movingRect).getArrowPoints();
        ArrowShape shape = new ArrowShape(points, 0, 1);
        shape.setStrokeType((byte) 3);
        shape.setDrawMode((byte) 0);
        shape.setArrowHead((byte) 0);
        shape.setArrowSize(5);
        return shape;
    }

    /**
     * {@inheritDoc}
     */
    protected List<DiagramItem> findItemsUnderMouse(MouseEvent e) {
        // Double clicks and buttons other than the left one return null, which makes mousePressed
        // return; the selection is handled before the hit test.
        if (e.getClickCount() > 1 || !MouseButtonUtil.isLeftButton(e)) {
            return null;
        }
        handleSelection(e, false);
        return findItemsAt(e, 260, true);
    }

    /**
     * Binary relations other than mind map links get a RelationGuide when shown and not drawn
     * inside the moving element; a dragged label gets the guides of its owner instead.
     */
    private void collectRelatedGuides() {
        connectedItems = new ArrayList<DiagramItem>();
        selectedElements = collectMovingElements();

        for (DiagramElement selected : selectedElements) {
            if (selected instanceof BinaryRelationPresentation
                    && !(selected instanceof MMLinkEdge)) {
                BinaryRelationPresentation binaryRelationPresentation = (BinaryRelationPresentation) selected;
                boolean isConnectedWithin = isConnectedWithin(movingRect, binaryRelationPresentation);
                if (!isConnectedWithin
                        && binaryRelationPresentation.isShown()) {
                    connectedItems
                            .add(RelationGuide.create(binaryRelationPresentation,
                                    movingRect));
                }
            }
        }

        DiagramElement element = DiagramElements.toDiagramElement(selectedItem.getModel());
        if (element instanceof LabelPresentation
                || element instanceof MMLabel) {
            addLabelOrRelationGuide(element);
        }
    }

    /**
     * Relations of the moving rectangle, or edges of the moving shape when no rectangle moves;
     * empty when neither is set.
     */
    private List<DiagramElement> collectMovingElements() {
        List<DiagramElement> diagramElements = new ArrayList<DiagramElement>();
        if (movingRect != null) {
            diagramElements.addAll(movingRect.getOutgoingRelations());
            diagramElements.addAll(movingRect.getIncomingRelations());
        } else if (movingShape != null) {
            Iterables.addAll(diagramElements, ElementModelUtil.getOutgoingEdges(movingShape));
            Iterables.addAll(diagramElements, ElementModelUtil.getIncomingEdges(movingShape));
        }
        return diagramElements;
    }

    /**
     * A label whose owner is another label shows that owner's frame, except when the label belongs
     * to a communication message, where the message's guides are used.
     */
    private void addLabelOrRelationGuide(DiagramElement element) {

        // in case of label on label, draw label's bound for move frame
        if (element instanceof LabelPresentation
                && ((LabelPresentation) element).getOwner() instanceof LabelPresentation) {
            LabelPresentation label = (LabelPresentation) element;
            if (label.getOwner() instanceof CommunicationMessagePresentation) {
                addRelationGuide(element);
            } else {
                Bounds2 labelBounds = toLabelBounds((LabelPresentation) label
                        .getOwner());
                labelBounds.setStrokeType((byte) 3);
                labelBounds.setDrawMode((byte) 0);
                canvas.addShape(labelBounds);
            }
        } else {
            addRelationGuide(element);
        }
    }

    /**
     * Returns the points of the line that owns the label, or null.
     */
    private Point2D2[] getLabelPoints(LabelPresentation label) {
        // Only binary relations and communication messages give points; any other owner, or no
        // owner, gives null and no guides.
        Point2D2[] points = null;
        if (label.getOwner() != null) {
            if (label.getOwner() instanceof BinaryRelationPresentation) {
                points = ((BinaryRelationPresentation) label.getOwner())
                    .getPoints().toArray(new Point2D2[0]);
            } else if (label.getOwner() instanceof CommunicationMessagePresentation) {
                points = ((CommunicationMessagePresentation) label.getOwner()).getArrowPoints();
            }
        }
        return points;
    }

    private void addRelationGuide(DiagramElement element) {
        if (!(element instanceof LabelPresentation)) {
            return;
        }
        LabelPresentation label = (LabelPresentation) element;
        Point2D2[] points = getLabelPoints(label);
        if (points == null) {
            return;
        }

        // Curved relations and mind map links get a Bezier from the first two and last two points,
        // which needs at least two points; other owners get a polyline that also becomes movePath.
        if (label.getOwner() instanceof MMLinkEdge
                || isSingleSegmentConnector(label.getOwner())) {
            BezierCurve bezier = new BezierCurve(points[0].x, points[0].y,
                    points[1].x, points[1].y, points[points.length - 2].x,
                    points[points.length - 2].y, points[points.length - 1].x,
                    points[points.length - 1].y);
            bezier.setDrawMode((byte) 0);
            bezier.setStrokeWidth(2);
            connectedItems.add(bezier);
        } else {
            movePath = new LineShape(points);
            movePath.setDrawMode((byte) 0);
            movePath.setStrokeWidth(2);
            connectedItems.add(movePath);
        }
        Presentation jomtPresentation = label.getOwner();
        if (jomtPresentation instanceof BinaryRelationPresentation) {
            BinaryRelationPresentation relation = (BinaryRelationPresentation) jomtPresentation;
            RelationGuide guide = new RelationGuide(relation);
            connectedItems.add(guide);
        } else if (jomtPresentation instanceof CommunicationMessagePresentation) {
            ArrowShape arrow = createMessageCurve();
            connectedItems.add(arrow);
        }

        // connected curves are not translated while dragging
        updateConnectors = false;

        if (label.getOwner() != null && label.getOwner() instanceof CommunicationMessagePresentation) {

            CommunicationMessagePresentation messagePresentation = (CommunicationMessagePresentation) label
                    .getOwner();
            addMessageConnectorGuide(messagePresentation);

        }
    }

    /**
     * True only for binary relations drawn as a curve; their guides use Beziers instead of segment
     * lines.
     */
    private boolean isSingleSegmentConnector(Presentation jomtPresentation) {
        if (jomtPresentation instanceof BinaryRelationPresentation) {
            BinaryRelationPresentation connector = (BinaryRelationPresentation)jomtPresentation;
            if (connector.isCurve()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For packages, nodes, components, node instances and component instances, removes the moving
     * element from the relation's connected presentations and checks whether the first one left is
     * drawn inside it. For a relation from package P to a class C drawn inside P the list becomes
     * [C] and the result is true, so no guide is drawn for a relation that moves with its
     * container.
     */
    private boolean isConnectedWithin(RectPresentation movingRect,
                                      BinaryRelationPresentation selfRelation) {
        List<Presentation> edgeRelations = new ArrayList<Presentation>();

        edgeRelations.addAll(selfRelation.getConnectedPresentations());

        if (movingRect instanceof PackagePresentation) {
            PackagePresentation pakage = (PackagePresentation) movingRect;
            edgeRelations.remove(pakage);
            if (!edgeRelations.isEmpty()) {
                List<DiagramElement> drawnUnders = pakage.getDrawnElements();
                if (drawnUnders.contains(edgeRelations.get(0))) {
                    return true;
                }
            }
        } else if (movingRect instanceof NodePresentation) {
            NodePresentation node = (NodePresentation) movingRect;
            edgeRelations.remove(node);
            if (!edgeRelations.isEmpty()) {
                List<DiagramElement> drawnUnders = node.getDrawnElements();
                if (drawnUnders.contains(edgeRelations.get(0))) {
                    return true;
                }
            }
        } else if (movingRect instanceof ComponentPresentation) {
            ComponentPresentation component = (ComponentPresentation) movingRect;
            edgeRelations.remove(component);
            if (!edgeRelations.isEmpty()) {
                List<DiagramElement> drawnUnders = component.getDrawnElements();
                if (drawnUnders.contains(edgeRelations.get(0))) {
                    return true;
                }
            }
        } else if (movingRect instanceof NodeInstancePresentation) {
            NodeInstancePresentation node = (NodeInstancePresentation) movingRect;
            edgeRelations.remove(node);
            if (!edgeRelations.isEmpty()) {
                List<DiagramElement> drawnUnders = node.getDrawnElements();
                if (drawnUnders.contains(edgeRelations.get(0))) {
                    return true;
                }
            }
        } else if (movingRect instanceof ComponentInstancePresentation) {
            ComponentInstancePresentation node = (ComponentInstancePresentation) movingRect;
            edgeRelations.remove(node);
            if (!edgeRelations.isEmpty()) {
                List<DiagramElement> drawnUnders = node.getDrawnElements();
                if (drawnUnders.contains(edgeRelations.get(0))) {
                    return true;
                }
            }
        } else if (movingRect instanceof StatePresentation) {
            if (movingRect.getModelElement() instanceof State) {
                StatePresentation state = (StatePresentation) movingRect;
                edgeRelations.remove(state);
                if (!edgeRelations.isEmpty()) {
                }
            }
        }
        return false;
    }

    /**
     * Self relations get no guide; the tail end gets a start guide and the head end an end guide,
     * curved or straight according to isSingleSegmentConnector.
     */
    protected void addRelationGuides(BinaryRelationPresentation relation) {
        final JomtPresentation from = relation.getSource();
        final JomtPresentation to = relation.getTarget();
        if (from != to && from == movingRect) {
            if (isSingleSegmentConnector(relation)) {
                addStartCurveGuide(relation);
            } else {
                addStartArrowGuide(relation);
            }
        }
        if (from != to && to == movingRect) {
            if (isSingleSegmentConnector(relation)) {
                addEndCurveGuide(relation);
            } else {
                addEndArrowGuide(relation);
            }
        }
    }

    /**
     * Adds a curve guide for a relation whose tail is on the moving element.
     */
    protected void addStartCurveGuide(BinaryRelationPresentation relation) {
        // Hidden connectors get no guide.
        if (relation instanceof ConnectorPresentation) {
            ConnectorPresentation connector = (ConnectorPresentation) relation;
            if (!connector.isShown()) {
                return;
            }
        }

        Point2D2[] points = relation.getCurvePoints().toArray(new Point2D2[0]);
        if (points == null || points.length == 0) {
            points = relation.getPoints().toArray(new Point2D2[0]);
        }
        BezierCurve b = new BezierCurve();
        // With three or more points the curve is kept from its first two and last two points; with
        // fewer, the control points equal the end points, so two points give a straight segment.
        if (points.length >= 3) {
            // calculate bezier curve by original position.
            b.setCurve(points[0].x, points[0].y, points[1].x, points[1].y,
                    points[points.length - 2].x, points[points.length - 2].y,
                    points[points.length - 1].x, points[points.length - 1].y);
        } else {
            b.setCurve(points[0].x, points[0].y, points[0].x, points[0].y,
                    points[points.length - 1].x, points[points.length - 1].y,
                    points[points.length - 1].x, points[points.length - 1].y);
        }

        b.setStrokeType((byte) 3);
        b.setDrawMode((byte) 0);
        connectedItems.add(b);
    }


    /**
     * Adds a curve guide for a relation whose head is on the moving element.
     */
    protected void addEndCurveGuide(BinaryRelationPresentation relation) {
        if (relation instanceof ConnectorPresentation) {
            ConnectorPresentation connector = (ConnectorPresentation) relation;
            if (!connector.isShown()) {
                return;
            }
        }
        Point2D2[] points = relation.getCurvePoints().toArray(new Point2D2[0]);
        if (points == null || points.length == 0) {
            points = relation.getPoints().toArray(new Point2D2[0]);
        }

        // Same as addStartCurveGuide but with the points reversed, so the curve starts at the
        // moving head end.
        BezierCurve b = new BezierCurve();
        if (points.length >= 3) {
            b.setCurve(points[points.length - 1].x, points[points.length - 1].y,
                    points[points.length - 2].x, points[points.length - 2].y,
                    points[1].x, points[1].y,
                    points[0].x, points[0].y);
        } else {
            b.setCurve(points[points.length - 1].x, points[points.length - 1].y,
                    points[points.length - 1].x, points[points.length - 1].y,
                    points[0].x, points[0].y,
                    points[0].x, points[0].y);
        }
        b.setStrokeType((byte) 3);
        b.setDrawMode((byte) 0);
        connectedItems.add(b);
    }

    /**
     * Adds a line guide for the last segment of a relation whose head is on the moving element.
     */
    protected void addEndArrowGuide(BinaryRelationPresentation relation) {
        if (relation instanceof ConnectorPresentation) {
            ConnectorPresentation connector = (ConnectorPresentation) relation;
            if (!connector.isShown()) {
                return;
            }
        }
        // Guide for the last segment, from the last point back to the one before it; grouped
        // relations get a third point repeating the second one, and the relation needs at least
        // two points.
        Point2D2[] points = relation.getPoints().toArray(new Point2D2[0]);
        boolean hasGroupMaker = hasGroupMarker(relation);
        LineShape copied = new LineShape();
        Point2D2[] newPoints;
        if (hasGroupMaker) {
            newPoints = new Point2D2[3];
            newPoints[0] = new Point2D2(points[points.length - 1]);
            newPoints[1] = new Point2D2(points[points.length - 2]);
            newPoints[2] = new Point2D2(points[points.length - 2]);
        } else {
            newPoints = new Point2D2[2];
            newPoints[0] = new Point2D2(points[points.length - 1]);
            newPoints[1] = new Point2D2(points[points.length - 2]);
        }
        copied.setPoints(newPoints);
        copied.setStrokeType((byte) 3);
        copied.setDrawMode((byte) 0);
        connectedItems.add(copied);

        // remember the group index of the guide
        if (hasGroupMarker(relation)) {
            if (relation instanceof GeneralizationPresentation) {
                GeneralizationPresentation gen = (GeneralizationPresentation) relation;
                GeneralizationGroupPresentation group = gen.getGroup();
                groupIndexes.put(copied, group.getGroupIndex());
            } else if (relation instanceof ContainmentPresentation) {
                ContainmentPresentation con = (ContainmentPresentation) relation;
                ContainmentGroupPresentation group = con.getGroup();
                groupIndexes.put(copied, group.getGroupIndex());
            }
        }
    }


    /**
     * Adds a line guide for the first segment of a relation whose tail is on the moving element.
     */
    protected void addStartArrowGuide(BinaryRelationPresentation relation) {
        if (relation instanceof ConnectorPresentation) {
            ConnectorPresentation connector = (ConnectorPresentation) relation;
            if (!connector.isShown()) {
                return;
            }
        }

        // Guide for the first segment from point 0 to point 1; grouped relations repeat point 1 as
        // a third point.
        Point2D2[] points = relation.getPoints().toArray(new Point2D2[0]);
        boolean hasGroupMaker = hasGroupMarker(relation);
        LineShape copied = new LineShape();
        Point2D2[] newPoints = null;
        if (hasGroupMaker) {
            newPoints = new Point2D2[3];
            newPoints[0] = new Point2D2(points[0]);
            newPoints[1] = new Point2D2(points[1]);
            newPoints[2] = new Point2D2(points[1]);
        } else {
            newPoints = new Point2D2[2];
            newPoints[0] = new Point2D2(points[0]);
            newPoints[1] = new Point2D2(points[1]);
        }

        copied.setPoints(newPoints);
        copied.setStrokeType((byte) 3);
        copied.setDrawMode((byte) 0);
        connectedItems.add(copied);

        // remember the group index of the guide
        if (hasGroupMarker(relation)) {
            if (relation instanceof GeneralizationPresentation) {
                GeneralizationPresentation gen = (GeneralizationPresentation) relation;
                GeneralizationGroupPresentation group = gen.getGroup();
                groupIndexes.put(copied, group.getGroupIndex());
            } else if (relation instanceof ContainmentPresentation) {
                ContainmentPresentation con = (ContainmentPresentation) relation;
                ContainmentGroupPresentation group = con.getGroup();
                groupIndexes.put(copied, group.getGroupIndex());
            }
        }
    }

    /**
     * Only generalizations and containments can be grouped; all other relations return false.
     */
    private boolean hasGroupMarker(BinaryRelationPresentation relation) {
        if (relation instanceof GeneralizationPresentation) {
            GeneralizationPresentation gen = (GeneralizationPresentation) relation;
            return gen.isGrouped();
        } else if (relation instanceof ContainmentPresentation) {
            ContainmentPresentation con = (ContainmentPresentation) relation;
            return con.isGrouped();
        }

        return false;
    }

    /**
     * Adjusts the point so that the first point of the moving message snaps to the grid.
     */
    private void snapMessageEnd(CommunicationMessagePresentation movingMsg, Point2D2 currentPoint) {
        // Shifts the message's first arrow point by the drag distance, asks GridSnapHelper for the
        // grid correction at that position, and adds the same correction to the pointer point.
        Point2D2 end;
        end = ((CommunicationMessagePresentation) movingRect).getArrowPoints()[0];
        end.x += currentPoint.x - pressedPoint.x;
        end.y += currentPoint.y - pressedPoint.y;
        Offset snap = GridSnapHelper.snapToGrid(end, view.getGridSettings());
        currentPoint.x += snap.x;
        currentPoint.y += snap.y;
    }

    /**
     * {@inheritDoc}
     */
    public void mouseReleased(MouseEvent e) {
        if (isIgnore()) {
            return;
        }

        pressed = false;
        // Without a drag, or without a selected item, the press and release were a selection and
        // no move is made.
        if (!dragged || selectedItem == null) {
            //this is select action.
            resetMoveState();
            return;
        }

        // The event as received is kept so it can be consumed after a mind map move, even though e
        // is replaced below.
        MouseEvent orgin = e;
        Object modelObject = selectedItem.getModel();
        EObject eobject = DiagramElements.toModelElement(modelObject);
        DiagramElement rectElement =  DiagramElements.toDiagramElement(modelObject);
        // The element and its related elements are marked as moving and unhighlighted while the
        // command runs, and refreshed at the end.
        if (rectElement != null) {
            HighlightUtil.setMoving(rectElement, true);
            HighlightUtil.setHighlighted(rectElement, false);
        }

        Set<DiagramElement> relatedElements = ElementSets.getRelatedElements(rectElement);
        for (DiagramElement related : relatedElements) {
            HighlightUtil.setMoving(related, true);
            HighlightUtil.setHighlighted(related, false);
        }

        // inactive guides
        if (e.getButton() != MouseEvent.NOBUTTON) {
            diagramPane.hideGuides();
        }

        // create MouseEvent with released point by move point calculation
        if (movingRect instanceof CommunicationMessagePresentation) {
            if (movingRect instanceof CommunicationMessagePresentation) {
                Point2D2 currentPoint = toWorldPoint(e);
                if (GridSnapHelper.shouldSnapMouse(e)) {
                    snapMessageEnd((CommunicationMessagePresentation) movingRect, currentPoint);
                }
                Point point = new Point(coordinateMapper.toDeviceCoordX(currentPoint.x),
                        coordinateMapper.toDeviceCoordY(currentPoint.y));
                e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), MouseEvent.BUTTON1_MASK, point.x, point.y, 1, false);
            }
        } else if (movingRect != null) {
            // Pointer = frame corner plus the press offset inside the element's bounds with
            // labels; for a minimum x of 100, a press at 120 and a frame left of 150, the device x
            // maps world 170.
            List<LabelPresentation> labels = PresentationLabels.getLabels(movingRect,
                    eobject);

            Point point = new Point(
                    coordinateMapper.toDeviceCoordX(moveFrame.getLeft()
                                           + pressedPoint.x - PresentationLabels.getMinX(movingRect, labels)),
                    coordinateMapper.toDeviceCoordY(moveFrame.getTop()
                                           + pressedPoint.y - PresentationLabels.getMinY(movingRect, labels)));
            // create MouseEvent with released point by move point calculation
            e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), MouseEvent.BUTTON1_MASK, point.x, point.y, 1, false);
        } else if (rectElement instanceof PolyLinePresentation) {
            // Same mapping for polylines, measured from the line's own frame instead of the
            // label-inclusive bounds.
            Area frameLocation = ((JomtPresentation) rectElement)
                    .getFrame();
            Point point = new Point(coordinateMapper.toDeviceCoordX(moveFrame.getLeft()
                    + pressedPoint.x - frameLocation.x),
                    coordinateMapper.toDeviceCoordY(moveFrame.getTop()
                                           + pressedPoint.y - frameLocation.y));
            e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), MouseEvent.BUTTON1_MASK, point.x, point.y, 1, false);
        } else if (rectElement instanceof LinePresentation) {
            // For lines the first point of the path guide stands for the start point, so the press
            // offset from that start is added to it.
            Point2D2[] framePoints = movePath.getPoints();
            Point point = new Point(coordinateMapper.toDeviceCoordX(framePoints[0].x + pressedPoint.x
                    - movingLine.getStartPoint().x),
                    coordinateMapper.toDeviceCoordY(framePoints[0].y + pressedPoint.y
                                           - movingLine.getStartPoint().y));
            e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), MouseEvent.BUTTON1_MASK, point.x, point.y, 1, false);
        } else if (rectElement instanceof DurationConstraintPresentation) {

        }

        // Dropping an interface classifier with no layered interfaces reruns the realization
        // checks with error dialogs on.
        if (rectElement instanceof ClassifierPresentation
                && ClassifierUtil.isInterface(eobject)) {
            ClassifierPresentation rectPresentation = (ClassifierPresentation) rectElement;
            if (rectPresentation.getLayeredInterfaces().isEmpty()) {
                resetConnectionHighlight(rectPresentation);
            }
        }

        executeMove(e);

        if (rectElement instanceof ClassifierPresentation) {
            ClassifierPresentation cls = (ClassifierPresentation) rectElement;
            if (cls.getNotationType() == 3) {
            }
        }
        // The undo target is taken in the order rectangle, line, shape; it stays null if none is
        // set.
        DiagramElement[] undoTargets = new DiagramElement[1];
        if (movingRect != null) {
            undoTargets[0] = movingRect;
        } else if (movingLine != null) {
            undoTargets[0] = movingLine;
        } else if (movingShape != null) {
            undoTargets[0] = movingShape;
        }
        // The delta is read from the rebuilt event, so it reflects where the guide ended rather
        // than the raw pointer.
        Offset d = computeMoveDelta(e);
        if (d.x != 0.0 || d.y != 0.0) {
            // if, move was occured.
            moveElements(undoTargets, e);
        }

        // Mind map shapes are selected again and the original event is consumed.
        if (movingShape != null) {
            view.reselect(selectedItem);
            orgin.consume();
        }
        // resetMoveState does not clear the highlight maps, the snap helpers or the pane, so these
        // are cleared here before highlights are refreshed.
        resetMoveState();

        // clear highlights
        highlightedElements.clear();
        messageOperands.clear();

        // clear canvas
        canvas.clearShapes();
        gridSnapper.reset();
        snapState.reset();
        diagramPane.clear();
        diagramPane.resetGuides();
        diagramPane.repaint();

        if (rectElement != null) {
            HighlightUtil.refresh(rectElement);
        }
        for (DiagramElement related : relatedElements) {
            HighlightUtil.refresh(related);
        }
    }

    /**
     * Executes the move command that fits the moving element and diagram type.
     * @param e MouseEvent
     */
    protected void executeMove(MouseEvent e) {
        // Without a frame, only path and oval moves are made; otherwise nothing happens.
        if (moveFrame == null) {
            if (movePath != null) {
                moveElements(e);
            } else if (ovalBounds != null) {
                moveElements(e);
            }
            return;
        }

        // The first matching branch wins, so the order below sets which command an element gets;
        // for example a classifier in a state chart whose model is a Vertex takes the state
        // branch.
        if (movingShape instanceof MMLabel && movingShape.getOwningElement() != null
                && movingShape.getOwningElement() instanceof MMLinkEdge) {
            moveElements(e);
        } else if (movingRect != null
                && movingRect.getModelElement() instanceof Vertex
                && view.getDiagram() instanceof UMLStateChartDiagram
                && !(movingRect instanceof EntryPointPresentation)
                && !(movingRect instanceof ExitPointPresentation)) {
            // A vertex that cannot go into the namespace under the pointer is not moved; the pane
            // is only repainted to remove the guides.
            if (!GridSnapHelper.canContainState(
                    (StateVertexPresentation) movingRect, stateContainer)) {
                diagramPane.updateUI();
                return;
            }
            moveState(e);
        } else if (movingRect != null
                && movingRect.getModelElement() instanceof ActivityNode
                && view.getDiagram() instanceof UMLActivityDiagram) {
            // move from and to Partition
            if (movingRect instanceof SwimlaneIndependable &&
                    ((SwimlaneIndependable)movingRect).isSwimlaneIndependent()) {
                // nodes independent of swimlanes are moved as usual
                moveElements(e);
            } else {
                moveActivityNode(e);
            }

        } else if (movingRect instanceof ActivityPartitionPresentation) {
            movePartition(e);
        } else if (movingRect instanceof CommunicationMessagePresentation) {
            moveMessage(e);
        } else if ((movingRect instanceof PackagePresentation)
                || (movingRect instanceof InstancePresentation)) {
            moveCompositePattern(e);
        } else if (movingRect instanceof PartPresentation) {
            moveCompositePattern(e);
        } else if (movingRect instanceof ClassifierPresentation) {
            moveCompositePattern(e);
        } else if (movingRect instanceof ObjectPresentation) {
            moveElements(e);
        } else if (selectedItem.hasFlag(64)
                && !(movingRect instanceof LifelinePresentation)
                && selectedItem.getModel() instanceof DiagramModelObject
                && !(((DiagramModelObject) selectedItem.getModel()).getPresentation()
                        instanceof CombinedFragmentPresentation)) {
            shiftLocal(e);
        } else if (movingRect instanceof SequenceMessageEndPresentation) {
            moveActivation(e);
        } else if (movingShape instanceof MMTopicShape) {
            // A topic dropped onto a different slot gets a topic move command; one dropped in the
            // same slot, or a root topic with no target, is moved plainly; a child topic dropped
            // on no target is not moved.
            if (dropTarget != null && !topicHandler.isSameSlot((MMTopicShape) movingShape)) {
                // Move Topics
                moveTopics(e);
            } else if (dropTarget != null || ((MMTopicShape) movingShape).getParentTopic() == null) {
                moveElements(e);
            }
        } else if (movingRect != null
                && movingRect.getOwner() instanceof ObjectNodePresentation) {
            shiftLocal(e);
        } else {
            moveElements(e);
        }
    }

    /**
     * Create and execute command for movement of a message end to another lifeline.
     * @param e MouseEvent
     */
    private void moveActivation(MouseEvent e) {

        // The target lifeline is looked up under the release point, with only the horizontal delta
        // passed as offset.
        LifelinePresentation tartgetLifeline = findLifeline(findItemsAt(e, 4,
                false));

        SequenceMessageEndPresentation messageEnd = (SequenceMessageEndPresentation) movingRect;

        // can not move
        if (!canMoveActivation(messageEnd, tartgetLifeline)) {
            return;
        }
        updateMessageOperands(messageEnd, tartgetLifeline);
        MoveActivationCommand cmd = new MoveActivationCommand();
        cmd.setOperandMap(messageOperands);
        cmd.setTargetLifeline(tartgetLifeline);
        cmd.setMessageEnd(messageEnd);
        cmd.setOffset(toWorldPoint(e).x - pressedPoint.x);

        executeCommand(new CommandEvent(e.getSource(),
                e.getID(),
                "MoveActivation",
                cmd,
                e.getModifiers()));
    }

    /**
     * return true if the Activation can be moved into the Lifeline.
     */
    private boolean canMoveActivation(SequenceMessageEndPresentation messageEnd,
                      LifelinePresentation tartgetLifeline) {
        if (messageEnd.isAttached()) {
            // not same to present Lifeline
            if (tartgetLifeline != null
                    && (tartgetLifeline != messageEnd.getOwnerPresentation())) {
                return true;
            } else {
                return false;
            }
        } else if (tartgetLifeline == null) {
            return true;
        }

        return false;
    }

    /**
     * For each fragment and each message of the end, the message's future points decide the
     * operand; a containing fragment writes its operand, and a miss only fills a missing key with
     * null, so a later miss never erases an earlier hit. The map is cleared on release.
     */
    private void updateMessageOperands(SequenceMessageEndPresentation messageEnd,
                                       LifelinePresentation tartgetLifeline) {
        List<SequenceMessagePresentation> messages = messageEnd.getMessages();

        // search CombinedFragmentPresentation again
        Iterable<CombinedFragmentPresentation> fragments = Iterables.filter(view.getDiagram().getOwnedElements(), CombinedFragmentPresentation.class);

        for (CombinedFragmentPresentation frgmt : fragments) {
            for (int i = 0; i < messages.size(); i++) {
                // points of the message after the end is moved to the lifeline
                Point2D2[] pts = getMessageEndPoints(messages.get(i), messageEnd, tartgetLifeline);
                if (containsMessageEnds(frgmt, pts)) {
                    InteractionOperand operand
                            = findOperandAt(frgmt, messages.get(i));
                    messageOperands.put(messages.get(i), operand);
                } else if (!messageOperands.containsKey(messages.get(i))) {
                    messageOperands.put(messages.get(i), null);
                }
            }
        }
    }

    /**
     * Start is placed on the target lifeline's centre x, or on the pointer's world x when there is
     * none, at the opposite end's y; end is the opposite end's centre.
     */
    private Point2D2[] getMessageEndPoints(SequenceMessagePresentation message, SequenceMessageEndPresentation messageEnd,
                                          LifelinePresentation lifeline) {
        Point2D2 start = new Point2D2(0, 0);
        Point2D2 end = new Point2D2(0, 0);
        if ((SequenceMessageEndPresentation) message.getSource() == messageEnd) {
            SequenceMessageEndPresentation oppositeEnd = (SequenceMessageEndPresentation) message.getTarget();
            if (lifeline == null) {
                start.setLocation(
                        coordinateMapper.toWorldCoordX((int) lastMousePoint.x),
                        oppositeEnd.getLocation().getY());
            } else {
                start.setLocation(lifeline.getCenterX(),
                        oppositeEnd.getLocation().getY());
            }
            end.setLocation(oppositeEnd.getCenterX(),
                    oppositeEnd.getLocation().getY());
        } else {
            SequenceMessageEndPresentation oppositeEnd = (SequenceMessageEndPresentation) message.getSource();
            if (lifeline == null) {
                start.setLocation(
                        coordinateMapper.toWorldCoordX((int) lastMousePoint.x),
                        oppositeEnd.getLocation().getY());
            } else {
                start.setLocation(lifeline.getCenterX(),
                        oppositeEnd.getLocation().getY());
            }
            end.setLocation(oppositeEnd.getCenterX(),
                    oppositeEnd.getLocation().getY());
        }

        return new Point2D2[] { start, end };
    }

    /**
     * The first point must lie inside the fragment's rectangle, but only the x of the second point
     * is checked.
     */
    private boolean containsMessageEnds(CombinedFragmentPresentation frgmt, Point2D2[] points) {
        Point2D2 location = frgmt.getLocation();
        double width = frgmt.getWidth();
        double height = frgmt.getHeight();

        return (points[0].getX() >= location.getX())
                && (points[0].getX() <= (location.getX() + width))
                && (points[0].getY() >= location.getY())
                && (points[0].getY() <= (location.getY() + height))
                && (points[1].getX() >= location.getX())
                && (points[1].getX() <= (location.getX() + width));
    }

    /**
     * Walks the dividers at getOperandOffset(i + 1) and (i + 2), where 0 means no further divider;
     * with offsets 30 and 0 and the fragment at y 100, a message at y 150 gives index 1. No match
     * gives operand 0.
     */
    private InteractionOperand findOperandAt(CombinedFragmentPresentation frgmt, SequenceMessagePresentation createdMessageEnd) {
        int operandCount = frgmt.getOperands().size();
        Point2D2 location = frgmt.getLocation();
        int index = 0;
        Point2D2[] messagePoints = createdMessageEnd.getMessagePoints();
        for (int i = 0; i < operandCount; i++) {
            double y0 = frgmt.getOperandOffset(i + 1);
            double y1 = frgmt.getOperandOffset(i + 2);

            if (messagePoints[0].getY() > location.y + y0) {
                if (y1 == 0 || messagePoints[0].getY() < location.y + y1) {
                    index = i + 1;
                    break;
                }
            }
        }

        return ((CombinedFragment) frgmt.getModelElement()).getOperands().get(index);
    }

    /**
     * Every item's model is cast to DiagramModelObject; the first one wrapping a lifeline is
     * returned, or null.
     */
    private LifelinePresentation findLifeline(List<DiagramItem> items) {
        for (DiagramItem item : items) {
            DiagramModelObject diagramModelObject = (DiagramModelObject) item.getModel();
            if (diagramModelObject.getPresentation() instanceof LifelinePresentation) {
                return (LifelinePresentation) diagramModelObject.getPresentation();
            }
        }
        return null;
    }

    /**
     * Create and execute command to process mouse release of ShiftLocal mode.
     * @param e MouseEvent
     */
    private void shiftLocal(MouseEvent e) {
        // Shifts the targets from getDragTargets, so a label owned by a message moves as that
        // message's name label.
        Offset offset = computeMoveDelta(e);
        ShiftLocalMovementCommand localCmd = new ShiftLocalMovementCommand();
        localCmd.setMovables(getDragTargets());
        localCmd.setMovement(offset);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "ShiftLocalMovement", localCmd, e
                .getModifiers()));
    }

    /**
     * Create and execute command to move packages, instances, parts and classifiers.
     * @param e MouseEvent
     */
    private void moveCompositePattern(MouseEvent e) {
        // Passes the release point, the delta, the drop target and an interface classifier
        // highlighted during the drag as pivot.
        Offset moveVector = computeMoveDelta(e);
        Point2D2 startPoint = toWorldPoint(e);
        List<DiagramElement> movableRects = new ArrayList<DiagramElement>();
        movableRects.add((DiagramElement) movingRect);
        MoveCompositePatternCommand command = new MoveCompositePatternCommand();
        List<RectPresentation> selectedElements = new ArrayList<RectPresentation>(1);
        selectedElements.add(movingRect);
        command.setSelectedElements(selectedElements);
        command.setTargetShape(dropTarget);
        command.setStartPoint(startPoint);
        command.setOffset(moveVector);
        command.setPivotClassifier(findDropClassifier());
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveCompositePattern",
                command, e.getModifiers()));
    }

    /**
     * Returns the first highlighted classifier whose model is an interface; the map's key order
     * decides which one when there are several.
     */
    private ClassifierPresentation findDropClassifier() {
        for (Object item : highlightedElements.keySet()) {
            if (item instanceof ClassifierPresentation) {
                if (ClassifierUtil.isInterface(((ClassifierPresentation)item).getModelElement())) {
                    return (ClassifierPresentation)item;
                }
            }
        }
        return null;
    }

    /**
     * Move mind map topics.
     */
    private void moveTopics(MouseEvent e) {
        List<MMTopicShape> topics = new ArrayList<MMTopicShape>(1);
        topics.add((MMTopicShape) movingShape);
        executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveMMtopic", topicHandler.createMoveCommand(topics), e.getModifiers()));
    }

    /**
     * The target is the point where the arrow's midpoint lands; for arrow points (0, 0) and (100,
     * 0) and a press at (40, 10), the offset is (10, -10), so a release at (200, 200) gives (210,
     * 190).
     */
    private void moveMessage(MouseEvent e) {
        Offset moveDelta = computeMoveDelta(e);
        Point2D2 target = toWorldPoint(e);
        Offset offset = getLabelOffset((CommunicationMessagePresentation) movingRect);
        target.x += offset.x;
        target.y += offset.y;

        MoveMessageCLCommand cmd = new MoveMessageCLCommand();
        cmd.setMessagePresentation((CommunicationMessagePresentation) movingRect);
        cmd.setMoveOffset(moveDelta);
        cmd.setTargetPoint(target);
        executeCommand(new CommandEvent(e.getSource(),
                e.getID(),
                "MoveMessageCL",
                cmd,
                e.getModifiers()));
    }

    /**
     * Create and execute state moving command
     * @param e MouseEvent
     */
    private void moveState(MouseEvent e) {
        Offset moveVector = computeMoveDelta(e);
        Point2D2 startPoint = toWorldPoint(e);
        List<RectPresentation> selectedElements = new ArrayList<RectPresentation>(1);
        selectedElements.add(movingRect);
        MoveStateCommand command = new MoveStateCommand();
        command.setPresentations(selectedElements);
        command.setNamespace(stateContainer);
        command.setLocation(startPoint);
        command.setMoveDelta(moveVector);

        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveState", command,
                e.getModifiers()));
    }

    /**
     * Create and execute ActivityPartition moving command
     * @param e MouseEvent
     */
    private void movePartition(MouseEvent e) {
        // A partition only moves when the release point leaves its own extent along its axis;
        // otherwise the pane is repainted and nothing changes.
        if (isLeavingVerticalPartition(e)
                || isLeavingHorizontalPartition(e)) {
            MoveActivityPartitionCommand command = new MoveActivityPartitionCommand();
            command.setPartition((ActivityPartitionPresentation) movingRect);
            command.setTargetPoint(new Point2D2(coordinateMapper
                    .toWorldCoordX(e.getX()), coordinateMapper
                    .toWorldCoordY(e.getY())));
            executeCommand(new CommandEvent(e.getSource(), e.getID(),
                    "MoveSwimlane", command, e
                            .getModifiers()));
        } else {
            // show canvas' background when move partition fail.
            diagramPane.updateUI();
        }
    }

    /**
     * Create and execute Activity Node moving command
     * @param e MouseEvent
     */
    private void moveActivityNode(MouseEvent e) {
        Offset moveVector = computeMoveDelta(e);
        Point2D2 startPoint = toWorldPoint(e);
        List<JomtPresentation> selectedElements = new ArrayList<JomtPresentation>(1);
        selectedElements.add(movingRect);
        MoveActivityNodeCommand command = new MoveActivityNodeCommand();
        command.setPresentations(selectedElements);
        command.setStartPoint(startPoint);
        command.setOffset(moveVector);

        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveActivityNode", command,
                e.getModifiers()));
    }

    /**
     * Create and execute move command of normal elements
     * @param e MouseEvent
     */
    private void moveElements(MouseEvent e) {
        // A zero delta makes no command.
        Offset moveVector = computeMoveDelta(e);
        if (moveVector.x == 0 && moveVector.y == 0) {
            return;
        }

        List<DiagramElement> moveTargets = new ArrayList<DiagramElement>();
        if (movingRect != null) {
            moveTargets.add(movingRect);
        } else if (movingLine != null) {
            moveTargets.add(movingLine);
        } else if (movingShape != null) {
            moveTargets.add(movingShape);
        }

        int index = -1;
        Object modelObject = selectedItem.getModel();

        EObject eObject;
        DiagramModelObject diagramModel = null;
        if (modelObject instanceof DiagramModelObject) {
            diagramModel = (DiagramModelObject) modelObject;
            eObject = diagramModel.getModelElement();
        } else {
            eObject = (EObject) modelObject;
        }

        // For operands, interaction constraints and regions the item index is passed and the
        // owning presentation also moves; a missing DiagramModelObject here would fail on
        // getIndex.
        if ((eObject instanceof InteractionOperand)
                || (eObject instanceof InteractionConstraint)
                || isRegionModel()) {
            index = (Integer) diagramModel.getIndex();
            moveTargets.add(diagramModel.getPresentation());
        } else if (diagramModel != null
                && diagramModel.getPresentation() instanceof DurationConstraintPresentation) {
            moveTargets.add(diagramModel.getPresentation());
        }

        // for port
        if (movingRect instanceof PortPresentation) {
            moveTargets.addAll(((PortDetail) movingRect).getAttachedPresentations());
        }

        // long polylines were moved with the visible rectangle as frame
        if (movingLine instanceof PolyLinePresentation) {
            // Adds back the gap between the line's frame and the visible rectangle used as move
            // frame; with frame x 100, visible min x 90 and delta 20, the moved x becomes 30.
            if (StyleUtil.getPointCount(movingLine) > 5) {
                Rectangle2D frame = ((CanvasView) selectedItem).getVisibleRect();
                Area currentFrame = ((PolyLinePresentation) movingLine)
                        .getFrame();
                moveVector = new Offset(moveVector.getX()
                        + (currentFrame.x - frame.getMinX()),
                        moveVector.getY()
                                + (currentFrame.y - frame.getMinY()));
            }
        }

        MoveCommand command = new MoveCommand();
        // Interaction fragments other than operands need at least one highlighted lifeline, or no
        // command is made.
        if (eObject instanceof InteractionFragment
                && !(eObject instanceof InteractionOperand)) {
            if (getHighlightedLifelines().isEmpty()) {
                return;
            }
            command.setLifelines(getHighlightedLifelines());
        }

        // Combined fragments only move vertically.
        if (eObject instanceof CombinedFragment) {
            moveVector.x = 0.0;
        }

        // StateInvariant is an InteractionFragment, so the lifeline check above has already made
        // sure the list is not empty.
        if (eObject instanceof StateInvariant) {
            moveVector = adjustInvariantOffset(diagramModel, moveVector);
        }

        // A topic over a drop target moves to the frame's corner instead of by the pointer delta.
        if (movingShape instanceof MMTopicShape) {
            if (dropTarget != null && moveFrame != null) {
                moveVector.x = moveFrame.getLeft()
                        - ((MMShape) movingShape).getMinX();
                moveVector.y = moveFrame.getTop()
                        - ((MMShape) movingShape).getMinY();
            }
        }

        command.setMoveVector(moveVector);
        // The offset is clamped after being set on the command; a false result from the fragment
        // check means no command.
        clampInteractionUse(diagramModel, moveVector);
        if (!applyFragmentConstraint(command, diagramModel, moveVector)) {
            return;
        }
        command.setOperandIndex(index);

        command.setElements(NodeFinder.toPresentations(moveTargets));

        CombinedFragmentPresentation enclosingFramgent =
            getEnclosingFragment();
        // When a fragment was highlighted, it and the last pointer y are passed to the command.
        if (enclosingFramgent != null) {
            command.setEnclosingFragment(enclosingFramgent);
            command.setStartY(coordinateMapper
                    .toWorldCoordY((int) lastMousePoint.y));
        }

        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "Move", command, e
                        .getModifiers()));
    }

    /**
     * Keeps the invariant between the lifeline's line top and the top of its last message end.
     * With line top 100, invariant y 120 and offset -30, newY is 90, so the offset becomes -20 and
     * the invariant lands on 100.
     */
    private Offset adjustInvariantOffset(DiagramModelObject diagramModel, Offset offset) {
        StateInvariant invariant = (StateInvariant) diagramModel
                .getModelElement();
        if (getHighlightedLifelines().get(0) instanceof LifelinePresentation) {
            LifelinePresentation lifeline = getHighlightedLifelines()
                    .get(0);

            double creationY = lifeline.getLineTop();
            StateInvariantPresentation invariantPresentation =
                (StateInvariantPresentation) ElementUtils.getPresentations(invariant).get(0);

            double newY = invariantPresentation.getLocation().y
                    + offset.y;

            if (creationY > newY) {
                double adjustY = offset.y + (creationY - newY);
                return new Offset(offset.x, adjustY);
            } else {
                SequenceMessageEndPresentation lowerMessageEnd = lifeline
                        .getLastMessageEnd();
                if (lowerMessageEnd != null) {
                    if (lowerMessageEnd.getMinY() < newY
                            + invariantPresentation.getHeight()) {
                        double adjustY = offset.y
                                + (lowerMessageEnd.getMinY()
                                        - newY
                                        - invariantPresentation.getHeight());
                        return new Offset(offset.x, adjustY);
                    }
                }
            }
        }
        return offset;
    }

    private void clampInteractionUse(DiagramModelObject diagramModel,
                                     Offset offset) {
        if (diagramModel != null && diagramModel.getPresentation() instanceof InteractionUsePresentation) {
            InteractionUsePresentation element = (InteractionUsePresentation) diagramModel
                    .getPresentation();
            clampGateOffset(offset, element);
            return;
        }
        return;
    }

    private void clampGateOffset(Offset offset,
                                 InteractionUsePresentation element) {
        // Smallest allowed distance over all gates, so the clamp that wins is the tightest one.
        double minY = Double.MAX_VALUE;

        for (GatePresentation gate : Iterables.filter(element.getAttachedElements(), GatePresentation.class)) {
            SequenceMessageEndPresentation messageEnd =
                gate.getMessageEnd();

            // A gate whose message end belongs to the interaction use may move down at most to the
            // use's bottom and up at most to its top; for a use at y 100, height 80, and an end at
            // y 150, an offset of +50 becomes 30.
            if (messageEnd.getOwnerPresentation() instanceof InteractionUsePresentation) {
                Point2D2 ownerLocation = messageEnd.getOwnerPresentation()
                        .getLocation();
                double ownerHeight = messageEnd.getOwnerPresentation()
                        .getHeight();
                double dY = 0;
                if (offset.y > 0) {
                    dY = (ownerLocation.y + ownerHeight)
                            - messageEnd.getLocation().y;
                    if (offset.y > dY) {
                        minY = Math.min(dY, minY);
                        offset.y = minY;
                    }
                } else {
                    dY = messageEnd.getLocation().y
                            - ownerLocation.y;
                    if (Math.abs(offset.y) > dY) {
                        minY = Math.min(dY, minY);
                        offset.y = -minY;
                    }
                }
            } else {
                // Other gates are kept inside the message layout limits stored on press; the first
                // gate that would pass them ends the loop.
                if (offset.y > 0) {
                    if (offset.y + gate.getLocation().y > upperLimitY) {
                        offset.y = upperLimitY - gate.getLocation().y;
                        break;
                    }
                } else {
                    if (offset.y + gate.getLocation().y < lowerLimitY) {
                        offset.y = lowerLimitY - gate.getLocation().y;
                        break;
                    }
                }
            }
        }
    }

    private CombinedFragmentPresentation getEnclosingFragment() {
        // Returns the first highlighted combined fragment with a non-null value, or null.
        for (int i = 0; i < highlightedElements.keySet().size(); i++) {
            Object object = highlightedElements.keySet().toArray()[i];
            if (object instanceof CombinedFragmentPresentation) {
                if (highlightedElements.get(object) != null) {
                    return (CombinedFragmentPresentation) object;
                }
            }
        }
        return null;
    }

    /**
     * Lifelines are collected from the highlight keys in the map's own order.
     */
    private List<LifelinePresentation> getHighlightedLifelines() {
        List<LifelinePresentation> retVal = new ArrayList<LifelinePresentation>(0);
        for (Object key : highlightedElements.keySet()) {
            if (key instanceof LifelinePresentation) {
                retVal.add((LifelinePresentation) key);
            }
        }
        return retVal;
    }

    /**
     * Interaction constraints get mode 2 with no further limit; operands get mode 1 and whole
     * fragments mode 0, and both go through applyOperandConstraint. Non-fragments pass unchanged.
     */
    private boolean applyFragmentConstraint(MoveCommand command,
                                            DiagramModelObject diagramModel, Offset offset) {
        if (diagramModel != null
                && diagramModel.getPresentation() instanceof CombinedFragmentPresentation) {
            if (diagramModel.getModelElement() instanceof InteractionConstraint) {
                command.setMode(2);
            } else if (diagramModel.getModelElement() instanceof InteractionOperand) {
                command.setMode(1);
                return applyOperandConstraint(command, diagramModel, offset);
            } else {
                command.setMode(0);
                return applyOperandConstraint(command, diagramModel, offset);
            }
        }
        return true;
    }

    private boolean applyOperandConstraint(MoveCommand command,
                                           DiagramModelObject diagramModel, Offset offset) {
        // Fragments and operands only move vertically; the top offset of the fragment, plus the
        // operand's offset for an operand, is kept at 0 or more.
        offset.x = 0.0;
        CombinedFragmentPresentation cfModel = (CombinedFragmentPresentation) diagramModel.getPresentation();

        double top = 0;
        if (diagramModel.getModelElement() instanceof InteractionOperand) {
            int index = (Integer) diagramModel.getIndex();
            top = cfModel.getTopOffset() + cfModel.getOperandOffset(index);
        } else {
            top = cfModel.getTopOffset();
        }
        top = (top < 0.0) ? 0.0 : top;

        // Only upward moves are clamped; when clamping leaves no vertical movement the command is
        // told to skip nested elements.
        if (offset.y < 0) {
            clampFragmentOffset(cfModel, offset, diagramModel);
            if (offset.y == 0) {
                if (offset.y + top < 0.0) {
                    return false;
                } else {
                    command.setSkipNested(true);
                }
            }
        }
        return true;
    }

    private Offset clampFragmentOffset(CombinedFragmentPresentation frgmt, Offset offset,
                                       DiagramModelObject diagramModel) {
        // Returns the offset unchanged when the fragment has no first message or neither end sits
        // on a lifeline.
        SequenceMessagePresentation createdMessage = frgmt.getFirstMessage();
        if (createdMessage == null) {
            return offset;
        }
        SequenceMessageEndPresentation preMessageEnd = (SequenceMessageEndPresentation) createdMessage
                .getSource();
        SequenceMessageEndPresentation newMessageEnd = (SequenceMessageEndPresentation) createdMessage
                .getTarget();
        if (!(preMessageEnd.getOwnerPresentation() instanceof LifelinePresentation)
                && !(newMessageEnd.getOwnerPresentation() instanceof LifelinePresentation)) {
            return offset;
        }
        double currentY = createdMessage.getMessagePoints()[0].y;
        double newY = frgmt.getLocation().y + offset.y;
        // Except for an operand moving up, the offset stays when the message remains below the new
        // top and the top offset stays 0 or more.
        if (!(offset.y < 0.0 && diagramModel.getModelElement() instanceof InteractionOperand)) {
            if (currentY < newY && frgmt.getTopOffset() + offset.y >= 0) {
                return offset;
            }
        }

        // With the message at 80 and a default y of 60, diff is -20; an offset of -30 becomes -20,
        // while -10 stays; a message already at the default y stops all vertical movement.
        double adjustY = getDefaultMessageY(createdMessage);
        double diff = adjustY - currentY;
        if (currentY == adjustY) {
            offset.y = 0;
        } else if (Math.abs(offset.y) >= Math.abs(diff)) {
            offset.y = diff;
        }
        return offset;
    }

    private double getDefaultMessageY(SequenceMessagePresentation message) {
        return 60;
    }

    /**
     * Returns the difference between starting point and current point of
     * dragging, that is, moving offset.
     * @param e current MouseEvent
     */
    protected Offset computeMoveDelta(MouseEvent e) {
        // Lifelines and duration constraints keep only x, destructions only y; attached nodes use
        // the snapped frame's offset from their own corner, and regions the path's second point.
        double worldX = coordinateMapper.toWorldCoordX(e.getX());
        double worldY = coordinateMapper.toWorldCoordY(e.getY());

        double dx = worldX - pressedPoint.x;
        double dy = worldY - pressedPoint.y;

        Offset retVal = new Offset(0.0, 0.0);
        if (movingRect instanceof LifelinePresentation || isDurationConstraintModel()) {
            retVal.x = dx;
        } else if (movingRect instanceof SequenceDestructionPresentation) {
            retVal.y = dy;
        } else if (movingRect instanceof PortPresentation
                || movingRect instanceof EntryPointPresentation
                || movingRect instanceof ExitPointPresentation
                || movingRect instanceof ActivityParameterNodePresentation) {
            retVal.x = moveFrame.getLeft() - movingRect.getMinX();
            retVal.y = moveFrame.getTop() - movingRect.getMinY();
        } else if (movePath != null && isRegionModel()) {
            retVal.x = movePath.getPoints()[1].x - pressedPoint.x;
            retVal.y = movePath.getPoints()[1].y - pressedPoint.y;
        } else {
            // With Shift held the smaller axis is dropped; dx 12 and dy -5 give (12, 0).
            if (constrainAxis) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    dy = 0;
                } else {
                    dx = 0;
                }
            }
            retVal.x = dx;
            retVal.y = dy;
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public void mouseDragged(MouseEvent e) {
        if (isIgnore()) {
            return;
        }

        // Drags need the left button, a selected item and one of the three guides; a press that
        // built none, such as on a fixed element, is ignored.
        if (!MouseButtonUtil.isLeftButton(e) || selectedItem == null
                || (moveFrame == null && ovalBounds == null && movePath == null)) {
            return;
        }

        // Shift during any drag event turns on axis locking for that event.
        constrainAxis = e.isShiftDown();

        // update CanvasView
        Object modelObject = selectedItem.getModel();

        // Guides are added to the canvas once on the first drag; later drags only refresh the
        // pane.
        if (!dragged) {
            if (moveFrame != null) {
                canvas.addShape(moveFrame);
                canvas.addShape(targetBox);
                canvas.addShape(partitionBox);
                canvas.addShape(lifelineGuide);

                // draw label guide too.
                for (DiagramItem item : relatedItems) {
                    canvas.addShape(item);
                }

                for (int i = 0; i < connectedItems.size(); i++) {
                    Object connectedItem = connectedItems.get(i);
                    if (connectedItem instanceof LineShape
                            && !(connectedItem instanceof BezierCurve)) {
                        LineShape line = (LineShape) connectedItem;
                        line.setStrokeType((byte) 3);
                        canvas.addShape(line);
                    } else if (connectedItem instanceof BezierCurve) {
                        // For a dragged label on a curved relation or mind map link, the Bezier is
                        // reset to the owner's curve as it is now before being drawn.
                        BezierCurve bezier = (BezierCurve) connectedItem;
                        DiagramModelObject diagramModel = (DiagramModelObject) modelObject;
                        if (diagramModel.getPresentation() instanceof LabelPresentation) {
                            LabelPresentation label = (LabelPresentation) diagramModel.getPresentation();
                            if (label.getOwner() instanceof MMLinkEdge
                                    || isSingleSegmentConnector(label.getOwner())) {
                                Point2D2[] originalPos =
                                        ((BinaryRelationPresentation) label.getOwner()).getCurvePoints().toArray(new Point2D2[0]);
                                if (originalPos != null) {
                                    int last = originalPos.length;
                                    bezier.setCurve(originalPos[0].x, originalPos[0].y, originalPos[1].x, originalPos[1].y,
                                            originalPos[last - 2].x, originalPos[last - 2].y,
                                            originalPos[last - 1].x, originalPos[last - 1].y);
                                }
                                bezier.setStrokeType((byte) 3);
                            }
                        }
                        canvas.addShape(bezier);
                    }
                }

                for (DiagramItem connectedItem : connectedItems) {
                    canvas.addShape(connectedItem);
                }
                if (movingRect instanceof CommunicationMessagePresentation) {
                    canvas.addShape(messagePath);
                }

            } else if (movePath != null) {
                canvas.addShape(movePath);
            } else if (ovalBounds != null) {
                canvas.addShape(ovalBounds);
            }
            dragged = true;
        } else {
            //remove last rendering guide;
            diagramPane.updateGuides();
        }

        // update drag point and direction
        updateDragDirection(e);

        Point2D2 current = computeSnappedPoint(e);
        DiagramElement elemnt =
            DiagramElements.toDiagramElement(modelObject);

        // The step is computed from lastDragPoint before the frame moves; diagram-specific targets
        // use the snapped point, or the raw pointer when an alignment was found.
        if (moveFrame != null) {
            updateSnapState(modelObject, current);
            updateMoveFrame(current);
            moveByDiagramType(chooseMovePoint(current, toWorldPoint(e)));

            // If the figure is oval, put the moveframe on an ovalBounds.
            if (elemnt instanceof IStyleMapOwner
                    && "oval".equals(StyleUtil.getShapeStyle((IStyleMapOwner) elemnt))) {

                if (ovalBounds == null) {
                    ovalBounds = new OvalShape(moveFrame.getLeft(), moveFrame.getTop(), moveFrame.getWidth(), moveFrame.getHeight());
                    ovalBounds.setStrokeType((byte) 3);
                    ovalBounds.setDrawMode((byte) 0);
                    canvas.addShape(ovalBounds);
                    canvas.removeShape(moveFrame);
                } else {
                    // set moveFrame location
                    ovalBounds.moveTo(moveFrame.getLeft(), moveFrame.getTop());
                    ovalBounds.setWidth(moveFrame.getWidth());
                    ovalBounds.setHeight(moveFrame.getHeight());
                }
            }
            updateConnectedCurves();
            updateHighlights(modelObject);
        } else if (movePath != null) {
            updateSnapState(modelObject, current);
            moveLinePath(current);
        } else if (ovalBounds != null) {
            updateSnapState(modelObject, current);
            moveOvalBounds(current);
        }

        // Update Snap Indicator shapes
        snapState.updateIndicators(moveFrame);

        // draw arrow for align indicator
        snapState.drawIndicatorArrows(moveFrame);

        diagramPane.updateGuides();
        // The next step is measured from here; a press at x 100, then drags to 110 and 115, give
        // steps of 10 and 5.
        lastDragPoint = current;

        diagramPane.updateBorder();
        diagramPane.updateHighlight();
        e.consume();
    }

    /**
     * Returns if given RectPresentation can be snapped to the grid.
     * @param rectPresentation given RectPresentation.
     * @return boolean
     */
    protected boolean isSnappable(RectPresentation rectPresentation) {
        // Attached nodes, message ends and partitions are never grid snapped; a null rectangle
        // matches none of these types, so it is snappable.
        if (!(rectPresentation instanceof PortPresentation)
                && !(rectPresentation instanceof SequenceMessageEndPresentation)
                && !(rectPresentation instanceof ActivityPartitionPresentation)
                && !(rectPresentation instanceof PinPresentation)
                && !(rectPresentation instanceof EntryPointPresentation)
                && !(rectPresentation instanceof ExitPointPresentation)
                && !(rectPresentation instanceof ActivityParameterNodePresentation)) {
            return true;
        }
        return false;
    }

    private void updateHighlights(Object modelObject) {
        EObject eObject = DiagramElements.toModelElement(modelObject);
        DiagramElement element =
            DiagramElements.toDiagramElement(modelObject);
        // Lifelines update fragment coverage, fragments and interaction uses update lifeline
        // highlights, and interface-style classifiers without layered interfaces show realization
        // targets.
        if (eObject instanceof Lifeline) {
            updateLifelineCoverage((Lifeline) eObject);
        } else if (element instanceof CombinedFragmentPresentation
                || element instanceof InteractionUsePresentation) {
            updateLifelineHighlights((LabelPresentation) element);
        } else if (element instanceof ClassifierPresentation) {
            ClassifierPresentation classifier = (ClassifierPresentation) element;
            if (classifier.isInterfaceStyle() && classifier.getLayeredInterfaces().isEmpty()) {
                updateRealizationHighlights(classifier);
            }
        }
    }

    private void updateRealizationHighlights(ClassifierPresentation classifier) {
        Iterable<Presentation> presentations = Iterables.filter(view.getDiagram().getOwnedElements(),
                Presentation.class);

        // Valid targets are highlighted and every other label presentation loses its highlight;
        // dialogs stay off during the drag.
        for (Presentation candidate : presentations) {
            if (isValidRealization(classifier, candidate, false)) {
                highlightElement((ClassifierPresentation) candidate);
            } else if (candidate instanceof LabelPresentation) {
                unhighlightElement((LabelPresentation) candidate);
            }
        }
    }

    private void resetConnectionHighlight(ClassifierPresentation classifier) {
        Iterable<Presentation> presentations = Iterables.filter(view.getDiagram().getOwnedElements(),
                Presentation.class);

        // Results are ignored; the call only shows error dialogs for failed checks at release
        // time.
        for (Presentation candidate : presentations) {
            isValidRealization(classifier, candidate, true);
        }
    }

    /**
     * Checks if the source classifier is a valid realization candidate for the target classifier.
     *
     * @param source          The classifier presentation to be moved.
     * @param candidate       The diagram element to be evaluated as a potential target.
     * @param showErrorDialog Whether to display an error dialog if the operation is not valid.
     * @return {@code true} if the realization is valid; {@code false} otherwise.
     */
    protected boolean isValidRealization(ClassifierPresentation source, Presentation candidate, boolean showErrorDialog) {
        // Check if the candidate is a classifier shown in interface style
        if (!(candidate instanceof ClassifierPresentation) || !((ClassifierPresentation) candidate).isInterfaceStyle()) {
            return false;
        }

        ClassifierPresentation target = (ClassifierPresentation) candidate;
        // The pointer is the last device position mapped to world coordinates.
        Point2D2 currentPoint = new Point2D2(
            coordinateMapper.toWorldCoordX((int) lastMousePoint.x),
            coordinateMapper.toWorldCoordY((int) lastMousePoint.y)
        );

        ClassifierPresentation resolvedInterface = resolveInterface(target);

        // Check if the current mouse position is inside the interface element's area
        if (!resolvedInterface.getBounds().contains(currentPoint)) {
            return false;
        }

        // Cannot realize itself
        if (target == source) {
            return false;
        }

        // Cannot connect if the underlying UML models are different
        if (target.getModelElement() != source.getModelElement()) {
            showConnectError(source, candidate, showErrorDialog, "connect_different_model_interface_error.message");
            return false;
        }

        // Cannot connect if they have the same notation type
        if (source.getNotationType() == target.getNotationType() && target.getLayeredInterfaces().isEmpty()) {
            showConnectError(source, candidate, showErrorDialog, "connect_same_type_interface_error.message");
            return false;
        }

        // Both need outgoing relations
        if (source.getOutgoingRelations().isEmpty() || target.getOutgoingRelations().isEmpty()) {
            showConnectError(source, candidate, showErrorDialog, "connect_interface_without_realization_error.message");
            return false;
        }

        return true;
    }

    /**
     * Returns the first layered interface of the classifier, or the classifier itself.
     */
    private ClassifierPresentation resolveInterface(ClassifierPresentation classifier) {
        if (classifier.getLayeredInterfaces() == null || classifier.getLayeredInterfaces().isEmpty()) {
            return classifier;
        }
        return classifier.getLayeredInterfaces().get(0);
    }

    private void updateLifelineHighlights(LabelPresentation element) {
        Iterable<Presentation> presentations = Iterables.filter(view.getDiagram().getOwnedElements(),
                Presentation.class);

        for (Presentation candidate : presentations) {
            if (candidate instanceof LifelinePresentation) {
                LifelinePresentation lifeline = (LifelinePresentation) candidate;
                // A lifeline fits when its centre x lies inside the frame and its vertical extent
                // overlaps the range from the frame top down by the element's own height.
                double width = moveFrame.getWidth();
                double x = lifeline.getCenterX();
                boolean isFits = x >= moveFrame.getLeft()
                    && x <= (moveFrame.getLeft() + width)
                    && lifeline.getLocation().y <= (moveFrame.getTop() + element
                            .getHeight())
                    && (lifeline.getLineTop() + lifeline.getLineLength()) >= moveFrame
                            .getTop();
                if (isFits) {
                    highlightElement(lifeline);
                } else {
                    unhighlightElement(lifeline);
                }
            } else if (candidate instanceof CombinedFragmentPresentation) {
                // The fragment itself and fragments nested in it are never highlighted.
                if (candidate == element
                        || element instanceof CombinedFragmentPresentation
                        && ((CombinedFragmentPresentation) element).getNestedElements()
                                .contains(candidate)) {
                    continue;
                }
                CombinedFragmentPresentation fragment = (CombinedFragmentPresentation) candidate;
                // highlight only the innermost fragment
                if (isInnermostFragment(fragment, element)) {
                    unhighlightElement(fragment);
                    highlightElement(fragment);
                } else {
                    unhighlightElement(fragment);
                }
            }
        }
    }

    /**
     * False when a nested child fragment other than the element also contains it; otherwise
     * whether this frame contains it.
     */
    private boolean isInnermostFragment(CombinedFragmentPresentation frame, LabelPresentation element) {
        List<? extends DiagramElement> children = frame.getNestedElements();

        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation childFragment = (CombinedFragmentPresentation) children
                        .get(i);

                if (containsPointOf(childFragment, element)
                        && childFragment != element) {
                    return false;
                }
            }
        }

        return containsPointOf(frame, element);
    }

    private boolean containsPointOf(CombinedFragmentPresentation frame, LabelPresentation element) {

        // The frame must enclose the element horizontally and contain the last pointer position.
        if (frame.getMinX() > element.getMinX()) {
            return false;
        } else if (frame.getMaxX() < element.getMaxX()) {
            return false;
        }

        return frame.getBounds().contains(
            coordinateMapper.toWorldCoordX((int) lastMousePoint.x),
            coordinateMapper.toWorldCoordY((int) lastMousePoint.y));
    }

    /**
     * Finds the operand under the pointer; an offset of 0 after it means the last operand, which
     * reaches to the fragment bottom. With location y 100, height 200, offsets 50 and 0, a pointer
     * at 170 gives y 150 and height 150. Otherwise the whole fragment is returned.
     */
    private Bounds2 getOperandBounds(CombinedFragmentPresentation frame) {
        int operandCount = frame.getOperands().size();
        Point2D2 location = frame.getLocation();

        double width = frame.getWidth();
        double height = frame.getHeight();
        double point = coordinateMapper
                .toWorldCoordY((int) lastMousePoint.y);
        for (int i = 0; i <= operandCount; i++) {
            double top = frame.getOperandOffset(i);
            double bottom = frame.getOperandOffset(i + 1);
            if (point > location.y + top) { // if in
                if (bottom == 0.0) {
                    return new Bounds2(location.x, location.y + top, width,
                            height - top);
                } else if (point < location.y + bottom) {
                    return new Bounds2(location.x, location.y + top, width, bottom
                            - top);
                }
            }
        }
        return new Bounds2(location.x, location.y, width, height);
    }

    private void updateLifelineCoverage(Lifeline lifeline) {
        Iterable<Presentation> pfmtList = Iterables
                .filter(view.getDiagram().getOwnedElements(),
                        Presentation.class);
        for (Presentation pfmt : pfmtList) {
            if (pfmt instanceof CombinedFragmentPresentation
                    || pfmt instanceof InteractionUsePresentation) {
                LabelPresentation fragment = (LabelPresentation) pfmt;
                InteractionFragment fragmentModel = (InteractionFragment) fragment
                        .getModelElement();

                // Fragments covering only this lifeline are skipped; for others the frame's centre
                // x must fall inside the fragment.
                if (fragmentModel.getCovereds().size() == 1
                        && fragmentModel.getCovereds().get(0) == lifeline) {
                    continue;
                } else {
                    Point2D2 location = fragment.getLocation();
                    double width = fragment.getWidth();
                    double x = moveFrame.getLeft() + moveFrame.getWidth() / 2;
                    boolean covers = x >= location.x && x <= (location.x + width);

                    if (!ElementUtils.getPresentations(lifeline).isEmpty()
                            && ElementUtils.getPresentations(
                                 lifeline).get(0) instanceof LifelinePresentation) {
                        LifelinePresentation lifelinePresentation =
                            LifelinePresentation.class.cast(
                                ElementUtils.getPresentations(
                                        lifeline).get(0));
                        // A fragment already covering the lifeline always counts; a new one needs
                        // the lifeline to overlap it vertically too.
                        if (fragmentModel.getCovereds().contains(
                                lifeline)) {
                            covers = true;
                        } else if (covers) {
                            boolean overlap = lifelinePresentation
                                    .getLocation().y <= location.y
                                    + fragment.getHeight()
                                    && (lifelinePresentation.getLineTop() + lifelinePresentation
                                            .getLineLength()) >= location.y;
                            covers = overlap;
                        }
                    }

                    // highlight only fragments covering the lifeline
                    if (!covers) {
                        unhighlightElement(fragment);
                    } else {
                        highlightElement(fragment);
                    }
                }
            }
        }
    }

    /** Highlight element with rubber band shape */
    private void highlightElement(LabelPresentation element) {
        // Each element is highlighted once; the drawn bounds are stored as the map value so
        // unhighlightElement can remove them.
        if (highlightedElements.containsKey(element)) {
            return;
        }
        Bounds2 targetBounds;
        Point2D2 location = element.getLocation();
        double width = element.getWidth();
        double height = element.getHeight();
        targetBounds = new Bounds2(location.x, location.y, width, height);
        if (element instanceof CombinedFragmentPresentation) {
            // Combined fragments highlight only the operand under the pointer.
            targetBounds = getOperandBounds((CombinedFragmentPresentation) element);
            if (targetBounds == null) {
                return;
            }
        }

        highlightedElements.put(element, targetBounds);
        targetBounds.setStrokeType((byte) 11);
        targetBounds.setDrawMode((byte) 0);
        targetBounds.setStrokeWidth(2);
        canvas.addShape(targetBounds);
        diagramPane.updateBorder();
        diagramPane.updateHighlight();
    }

    private void unhighlightElement(LabelPresentation element) {
        if (!highlightedElements.containsKey(element)) {
            return;
        }
        Bounds2 removed = (Bounds2) highlightedElements.remove(element);
        canvas.removeShape(removed);
        removed = null;
        diagramPane.updateBorder();
        diagramPane.updateHighlight();
    }

    private void moveLinePath(Point2D2 current) {
        Point2D2[] framePoints;
        Point2D2[] newPoints;
        framePoints = movePath.getPoints();
        newPoints = new Point2D2[framePoints.length];
        // Only the first two points are copied and translated by the current step.
        for (int i = 0; i < 2; i++) {
            newPoints[i] = new Point2D2(framePoints[i]);
            newPoints[i].translate(offset);
        }
        movePath.setPoints(newPoints);
    }

    private void moveOvalBounds(Point2D2 current) {
        scratchPoint.x = ovalBounds.getLeft();
        scratchPoint.y = ovalBounds.getTop();
        scratchPoint.translate(offset);
        ovalBounds.setLocation(scratchPoint);
    }

    /**
     * The four direction flags start true and are passed to selectAt; a lifeline never reports
     * vertical movement.
     */
    private void updateDragDirection(MouseEvent e) {
        boolean isDown = true;
        boolean isUp = true;
        boolean isRight = true;
        boolean isLeft = true;

        // If move object is Lifeline , vertical movement does not occur
        if (movingRect instanceof LifelinePresentation) {
            isDown = false;
            isUp = false;
        }

        // An unchanged coordinate (the pointer held at an edge while the view scrolls) keeps both ways.
        if (e.getX() > lastMousePoint.x) {
            isLeft = false;
        } else if (e.getX() < lastMousePoint.x) {
            isRight = false;
        }
        if (e.getY() > lastMousePoint.y) {
            isUp = false;
        } else if (e.getY() < lastMousePoint.y) {
            isDown = false;
        }
        selectAt(e, isLeft, isRight, isUp, isDown);
        lastMousePoint.x = e.getX();
        lastMousePoint.y = e.getY();
    }

    /**
     * Rectangles use their bounds, other presentations their frame, and anything else the bounds
     * resolver, with an empty area when nothing resolves.
     */
    private Area getElementFrame(DiagramElement elem) {
        Area frame;

        if (elem instanceof RectPresentation) {
            frame = ((RectPresentation) elem).getBounds();
        } else if (elem instanceof JomtPresentation) {
            JomtPresentation line = (JomtPresentation) elem;
            frame = line.getFrame();
        } else {
            Bounds size = new BoundsResolver().resolve(elem);
            if (size == null) {
                frame = new Area();
            } else {
                frame = new Area(size.getX(), size.getY(),
                        size.getWidth(), size.getHeight());
            }
        }

        return frame;
    }

    /**
     * Returns point position where snapped to grid or aligned to other objects.
     * @param e MouseEvent
     */
    private Point2D2 computeSnappedPoint(MouseEvent e) {
        Point2D2 current = toWorldPoint(e);
        boolean x = false;
        boolean y = false;

        // With snapping off only communication messages are still processed.
        if (!snapEnabled && !(movingRect instanceof CommunicationMessagePresentation)) {
            return current;
        }

        // Lifelines lock y, attached nodes are projected onto their parent's edge, and Shift locks
        // the axis with less movement.
        if (movingRect instanceof LifelinePresentation) {
            y = true;
        } else if (isAttachedNode(movingRect)) {
            // attached nodes stay on an edge of their parent
            current = snapToNearestEdge(movingRect, current);
        } else if (constrainAxis) {
            if (Math.abs(current.x - pressedPoint.x)
                    > Math.abs(current.y - pressedPoint.y)) {
                y = true;
            } else {
                x = true;
            }
        }
        gridSnapper.removeGuideLines();
        gridSnapper.updateAxisFlags(current.x - pressedPoint.x,
                current.y - pressedPoint.y);
        // The frame as it would be after this step is compared with other elements to find
        // alignments.
        Bounds2 candidateBounds = createUpdatedBounds(current);
        snapState.setShapeLayer(editor);
        snapState.clearShapes();
        snapState.analyze(view, getGuideTarget(), candidateBounds,
            new ArrayList<JomtPresentation>(0), current);
        boolean snappedToGrid = false;
        if (GridSnapHelper.shouldSnapMouse(e)
                && isSnappable(movingRect)) {
            snappedToGrid = true;
        }

        // Messages only get axis locking and grid snapping of their first arrow point, never
        // alignment.
        if (movingRect instanceof CommunicationMessagePresentation) {
            if (x) {
                current.x = pressedPoint.x;
            }
            if (y) {
                current.y = pressedPoint.y;
            }
            if (snappedToGrid) {
                // checked in isSnappable()
                snapMessageEnd((CommunicationMessagePresentation) movingRect, current);
            }
            return current;
        }

        DiagramElement elem = DiagramElements.toDiagramElement(selectedItem.getModel());

        // A locked x returns to the press x; with neither a grid match nor an alignment, the grid
        // offset applies when grid snapping is on.
        if (x) {
            current.x = pressedPoint.x;
        } else {
            boolean modulo =
                gridSnapper.checkXSnap(current.x - pressedPoint.x);
            boolean align =
                snapState.findHorizontalAlignment(candidateBounds);

            if (!modulo && !align) {
                if (snappedToGrid) {
                    double xInc =
                        GridSnapHelper.getSnapOffsetX(
                        getElementFrame(elem),
                        current.x - pressedPoint.x,
                        view.getGridSettings());
                    current.x += xInc;
                }
            } else if (modulo && align) {
                double modDist = gridSnapper.getSnapDistance();
                double align2xTol = snapState.getHorizontalTolerance();
                if (isEqualMagnitude(modDist, align2xTol)) {
                    gridSnapper.drawVerticalGuides();
                    adjustXForSnap(current);
                } else if (Math.abs(modDist) < Math.abs(align2xTol)) {
                    current.x += modDist;
                    gridSnapper.drawVerticalGuides();
                    // remove dirty guides
                    snapState.clearHorizontalPairs();
                } else {
                    adjustXForSnap(current);
                }
            } else {
                if (modulo) {
                    current.x += gridSnapper.getSnapDistance();
                    gridSnapper.drawVerticalGuides();
                }
                if (align) {
                    adjustXForSnap(current);
                }
            }
        }

        // The vertical axis follows the same rules as the horizontal one.
        if (y) {
            current.y = pressedPoint.y;
        } else {
            boolean modulo =
                gridSnapper.checkYSnap(current.y - pressedPoint.y);
            boolean align = snapState.findVerticalAlignment(candidateBounds);

            if (!modulo && !align) {
                if (snappedToGrid) {
                    double yInc =
                        GridSnapHelper.getSnapOffsetY(
                        getElementFrame(elem),
                        current.y - pressedPoint.y,
                        view.getGridSettings());
                    current.y += yInc;
                }
            } else if (modulo && align) {
                double modDist = gridSnapper.getSnapDistance();
                double align2xTol = snapState.getVerticalTolerance();
                if (isEqualMagnitude(modDist, align2xTol)) {
                    gridSnapper.drawHorizontalGuides();
                    adjustYForSnap(current);
                } else if (Math.abs(modDist) < Math.abs(align2xTol)) {
                    current.y += modDist;
                    gridSnapper.drawHorizontalGuides();
                    // remove dirty guides
                    snapState.clearVerticalPairs();
                } else {
                    adjustYForSnap(current);
                }
            } else {
                if (modulo) {
                    current.y += gridSnapper.getSnapDistance();
                    gridSnapper.drawHorizontalGuides();
                }
                if (align) {
                    adjustYForSnap(current);
                }
            }
        }
        return current;
    }

    /**
     * Returns true for ports, pins, entry and exit points and activity parameter nodes.
     * @param obj PresentationElement
     * @return boolean
     */
    protected boolean isAttachedNode(RectPresentation obj) {
        // These elements sit on their parent's border; they snap to its edges and are excluded
        // from grid snapping and key moves.
        return obj instanceof PortPresentation
                || obj instanceof PinPresentation
                || obj instanceof EntryPointPresentation
                || obj instanceof ExitPointPresentation
                || obj instanceof ActivityParameterNodePresentation;
    }

    /**
     * Snaps position to nearest edge (left, right, top, bottom) of the parent.
     * @param rectPresentation RectPresentation
     * @param fromPoint Point2D
     */
    private Point2D2 snapToNearestEdge(RectPresentation rectPresentation, Point2D2 fromPoint) {
        // The point stands for the moving element's centre (getAnchorFrame), so each distance is
        // the centre's to that edge. For example, with a parent spanning 0 to 100 and the centre
        // at 80, the left distance is 80 and the right is 20, so the right edge is chosen.
        Area movingFrame = rectPresentation.getBounds();
        RectPresentation parent = rectPresentation.getParent();
        Area parentFrame = getAnchorFrame(parent, rectPresentation, movingFrame);
        Point2D2 adjusted = new Point2D2(fromPoint);

        // compute distance to edges of parent
        double leftDist = Math.abs(fromPoint.x - parentFrame.getMinX());
        double rightDist = Math.abs(fromPoint.x - parentFrame.getMaxX());
        double upDist = Math.abs(fromPoint.y - parentFrame.getMinY());
        double downDist = Math.abs(fromPoint.y - parentFrame.getMaxY());

        // compute edge that is nearest to current location
        double xEdge = leftDist < rightDist ? parentFrame.getMinX() : parentFrame.getMaxX();
        double yEdge = upDist < downDist ? parentFrame.getMinY() : parentFrame.getMaxY();

        // Outside the parent each coordinate beyond it is set to its nearer edge, so a point past
        // a corner lands on that corner; with a parent spanning 0 to 100, the point (120, 50)
        // becomes (100, 50).
        if (parentFrame.contains(fromPoint)) {
            // snap to nearest edge if point is inside the parent
            if (Math.min(leftDist, rightDist) < Math.min(upDist, downDist)) {
                adjusted.setLocation(xEdge, adjusted.y);
            } else {
                adjusted.setLocation(adjusted.x, yEdge);
            }
        } else {
            // snap to nearest edge if point is outside of the parent
            if (fromPoint.x < parentFrame.getMinX()
                    || fromPoint.x > parentFrame.getMaxX()) {
                adjusted.setLocation(xEdge, adjusted.y);
            }
            if (fromPoint.y < parentFrame.getMinY()
                    || fromPoint.y > parentFrame.getMaxY()) {
                adjusted.setLocation(adjusted.x, yEdge);
            }
        }

        // special processing for pins
        if (rectPresentation instanceof PinPresentation) {
            // A pin whose centre reaches a corner is pushed along the closer side by half its size,
            // so it ends up on one side only. The snapped point stands for its centre, on the
            // border of the parent's frame in pointer coordinates.
            Area anchorFrame = parentFrame;
            double pinX = adjusted.x;
            double pinY = adjusted.y;

            // pin at the top left corner of parent
            if (pinX <= anchorFrame.x && pinY <= anchorFrame.y) {
                if (leftDist <= upDist) {
                    adjusted.setLocation(parentFrame.getMinX(), adjusted.y + movingFrame.height / 2);
                } else {
                    adjusted.setLocation(adjusted.x + movingFrame.width / 2, parentFrame.getMinY());
                }
                // pin at the bottom right corner of parent
            } else if (pinX >= anchorFrame.getMaxX()
                    && pinY >= anchorFrame.getMaxY()) {
                if (downDist < rightDist) {
                    adjusted.setLocation(parentFrame.getMaxX() - movingFrame.width / 2, parentFrame.getMaxY());
                } else {
                    adjusted.setLocation(parentFrame.getMaxX(), parentFrame.getMaxY() - movingFrame.height / 2);
                }
                // pin at the bottom left corner of parent
            } else if (pinX <= anchorFrame.x
                    && pinY >= anchorFrame.getMaxY()) {
                if (leftDist <= downDist) {
                    adjusted.setLocation(parentFrame.getMinX(), adjusted.y - movingFrame.height / 2);
                } else {
                    adjusted.setLocation(adjusted.x + movingFrame.width / 2, parentFrame.getMaxY());
                }
                // pin at the top right corner of parent
            } else if (pinX >= anchorFrame.getMaxX()
                    && pinY <= anchorFrame.y) {
                if (rightDist < upDist) {
                    adjusted.setLocation(parentFrame.getMaxX(), adjusted.y + movingFrame.height / 2);
                } else {
                    adjusted.setLocation(adjusted.x - movingFrame.width / 2, parentFrame.getMinY());
                }
            }
        }

        return adjusted;
    }

    /**
     * Returns the frame of the anchor, shifted for attached nodes by the pressed point.
     * @param anchor anchored PresentationElement
     * @param moving moving presentation
     * @param currentFrame currently bounds
     * @return Area
     */
    protected Area getAnchorFrame(RectPresentation anchor,
                                  RectPresentation moving,
                                  Area currentFrame) {
        // A press at (55, 40) on a port centred at (50, 45) shifts the parent frame by (5, -5).
        Area parentFrame = anchor.getFrame();
        // The parent frame is moved into pointer coordinates, so the pointer can be compared with
        // it directly. It is shifted by the pressed point minus the element centre, so a port,
        // point or pin snapped to an edge stands centred on the parent's border, where a pin is
        // put (CreatePinCommand.adjustSize).
        if (isAttachedNode(moving)) {
            parentFrame.x += pressedPoint.x - currentFrame.getCenterX();
            parentFrame.y += pressedPoint.y - currentFrame.getCenterY();
        }
        return parentFrame;
    }

    /**
     * Updates the container, partition, lifeline or drop target
     * shown for the moving element, depending on the diagram type.
     * @param current Position of current pointer
     */
    protected void moveByDiagramType(Point2D2 current) {
        // State charts track containers for vertices other than entry and exit points; activity
        // diagrams track partitions for nodes other than parameter nodes and swimlane-independent
        // ones; sequence diagrams track lifelines; other supported diagrams track drop targets.
        Diagram diagram = view.getDiagram();
        if (diagram instanceof UMLStateChartDiagram) {
            if (movingRect instanceof StateVertexPresentation
                    && !(movingRect instanceof EntryPointPresentation)
                    && !(movingRect instanceof ExitPointPresentation)) {
                updateStateContainer(current);
            }
        } else if (diagram instanceof UMLActivityDiagram) {
            if (movingRect instanceof ActivityNodePresentation
                    && !(movingRect instanceof ActivityParameterNodePresentation)
                    && !(movingRect instanceof SwimlaneIndependable
                            && ((SwimlaneIndependable)movingRect).isSwimlaneIndependent())) {
                updatePartition(current);
                updateVerticalPartition(current);
            }
        } else if (diagram instanceof UMLSequenceDiagram) {
            if (movingRect instanceof SequenceMessageEndPresentation) {
                moveSequenceEnd(current);
            } else if (movingRect instanceof StateInvariantPresentation) {
                moveLifelinesTo(current);
            }
        } else if (isSupportedDiagram(diagram)) {
            updateDropTarget(current);
        }
    }

    private void moveLifelinesTo(Point2D2 current) {
        List<Presentation> elements = Lists.newArrayList(
                Iterables.filter(view.getDiagram().getOwnedElements(), Presentation.class));
        List<JomtPresentation> list = new ArrayList<JomtPresentation>();
        for (Presentation e : elements) {
            if (e instanceof JomtPresentation) {
                list.add((JomtPresentation) e);
            }
        }

        // Only the lifeline at the point stays highlighted, and the target box shows it.
        LifelinePresentation lifeline = NodeFinder.findLifelineAt(list, current);
        highlightedElements.clear();
        if (lifeline != null) {
            highlightedElements.put(lifeline, stateContainer);
            targetBox.setFrame(lifeline.getLocation().x, lifeline
                    .getLocation().y,
                    lifeline.getWidth(), lifeline.getHeight());
        } else {
            targetBox.setFrame(0, 0, -1, -1);
        }
    }

    private void moveSequenceEnd(Point2D2 current) {
        Rectangle rect = new Rectangle();
        // Searches a 10 by 10 square centred on the point.
        rect.setBounds((int) current.x - DEFAULT_SIZE,
                (int) current.y - DEFAULT_SIZE, 10, 10);
        LifelinePresentation lifeline =
            findLifeline(
                view.getItemFinder().findItemsIn(rect,
                        4, false));

        highlightedElements.clear();
        // A lifeline the end cannot move to clears all highlights, the box and the guide.
        if (lifeline == null
                || movingRect instanceof SequenceMessageEndPresentation
                && !(canMoveActivation((SequenceMessageEndPresentation) movingRect, lifeline))) {
            targetBox.setFrame(0, 0, -1, -1);
            lifelineGuide.setPoints(new Point2D2[] {
                new Point2D2()
            });
        } else {
            highlightedElements.put(lifeline, stateContainer);
            targetBox.setFrame(lifeline.getLocation().x, lifeline
                    .getLocation().y,
                    lifeline.getWidth(), lifeline.getHeight());

            Point2D2[] points = new Point2D2[2];
            points[0] = new Point2D2(lifeline.getLineX(), lifeline
                    .getLineTop());
            points[1] = new Point2D2(lifeline.getLineX(), lifeline
                    .getLineBottom());
            lifelineGuide.setPoints(points);
        }
    }

    /**
     * Updates the drag offset from the last drag point to the given point.
     * @param modelObject DiagramElement
     * @param point Point2D which snaped
     */
    protected void updateSnapState(Object modelObject,
                                   Point2D2 point) {
        DiagramElement element =
            DiagramElements.toDiagramElement(modelObject);
        EObject eobject = DiagramElements.toModelElement(modelObject);

        // Fragments other than interaction constraints never move sideways, and duration
        // constraints never move vertically.
        if (element instanceof CombinedFragmentPresentation) {
            if (!(eobject instanceof InteractionConstraint)) {
                offset.x = 0;
            } else {
                offset.x = point.x - lastDragPoint.x;
            }
        } else {
            offset.x = point.x - lastDragPoint.x;
        }

        if (element instanceof DurationConstraintPresentation) {
            offset.y = 0;
        } else {
            offset.y = point.y - lastDragPoint.y;
        }


        if (isRegionModel()) {
            StatePresentation state = (StatePresentation) element;
            if (modelObject instanceof DiagramModelObject) {
                Integer index = (Integer) ((DiagramModelObject) modelObject)
                        .getIndex();
                Point2D2[] frameLine = movePath.getPoints();
                int i = index.intValue();
                // A region divider moves only across its own direction, clamped between its
                // minimum and maximum; with the path at y 100, a minimum of 80 and a maximum of
                // 130, an offset of -30 becomes -20.
                if (state.getRowCount() > 1) {
                    offset.x = 0;
                    offset.y = Math.max(offset.y, state.getDividerMinY(i) - frameLine[0].y);
                    offset.y = Math.min(offset.y, state.getDividerMaxY(i)- frameLine[0].y);
                } else if (state.getColumnCount() > 1) {
                    offset.x = Math.max(offset.x, state.getDividerMinX(i) - frameLine[0].x);
                    offset.x = Math.min(offset.x, state.getDividerMaxX(i) - frameLine[0].x);
                    offset.y = 0;
                }
            }
        }
    }

    /**
     * Moves the move frame, or the message arrow, by the current offset.
     * @param current current drag position
     */
    protected void updateMoveFrame(Point2D2 current) {
        // A message moves its arrow guide's two points; everything else moves the frame's corner.
        if (movingRect instanceof CommunicationMessagePresentation) {
            Point2D2[] points = messagePath.getPoints();
            points[0].x += offset.x;
            points[0].y += offset.y;
            points[1].x += offset.x;
            points[1].y += offset.y;
            messagePath.setPoints(points);
        } else {
            scratchPoint.x = moveFrame.getLeft();
            scratchPoint.y = moveFrame.getTop();
            scratchPoint.translate(offset);
            moveFrame.setLocation(scratchPoint);
        }
    }

    private Offset getLabelOffset(
            CommunicationMessagePresentation messagePresentation) {
        // Offset from the press point to the arrow's midpoint, used by moveMessage to place the
        // target.
        Point2D2[] points = messagePresentation.getArrowPoints();
        Point2D2 labelPoint = new Point2D2((points[1].x + points[0].x) / 2,
                (points[1].y + points[0].y) / 2);
        double dx = (labelPoint.x - pressedPoint.x);
        double dy = (labelPoint.y - pressedPoint.y);
        return new Offset(dx, dy);
    }

    /**
     * Called in drag mode, Update render point and label bound of relation.
     */
    private void updateConnectedCurves() {
        // Only RelationGuide entries are translated; curves and lines stay where they were drawn.
        if (!updateConnectors) {
            return;
        }
        for (DiagramItem item : connectedItems) {
            if (item instanceof RelationGuide) {
                ((RelationGuide) item).translate(offset);
            }
        }
    }

    /**
     * return if specified diagram is a mind map, class, package, use case
     * or composite structure diagram.
     */
    protected boolean isSupportedDiagram(Diagram diagram) {
        if (diagram instanceof MMDiagram) {
            return true;
        } else if (diagram instanceof UMLClassDiagram
                || diagram instanceof UMLPackageDiagram
                || diagram instanceof UMLUseCaseDiagram
                || diagram instanceof UMLCompositeStructureDiagram) {
            return true;
        }
        return false;
    }

    /**
     * Initialize args used in this handler.
     */
    protected void resetMoveState() {
        // pressed, pressedPoint, lastDragPoint, the highlight maps and the snap helpers are not
        // cleared here.
        dragged = false;
        updateConnectors = true;
        labelBounds = null;
        moveFrame = null;
        ovalBounds = null;
        movePath = null;

        connectedItems.clear();
        groupIndexes.clear();
        labelBoundsList.clear();

        selectedItem = null;
        movingRect = null;
        movingLine = null;
        movingShape = null;

        selectedElements.clear();
        stateContainer = null;
        dropTarget = null;
        verticalPartition = null;
        horizontalPartition = null;

        targetBox.setFrame(0, 0, -1, -1);
        partitionBox.setFrame(0, 0, -1, -1);
        lifelineGuide.setPoints(new Point2D2[] {
            new Point2D2(0, 0)
        });
        relatedItems.clear();
        canvas.clearShapes();
        topicHandler.clear();
    }

    /**
     * The box is only redrawn when the namespace under the point changes.
     */
    private void updateStateContainer(Point2D2 current) {
        List<RectPresentation> subItems = new ArrayList<RectPresentation>();
        subItems.add(movingRect);
        Namespace namespace = NamespaceLocator.findNamespace(
                (UMLStateChartDiagram) view.getDiagram(),
                subItems, current);
        if (namespace != stateContainer) {
            stateContainer = namespace;
            targetBox.setFrameFrom(NamespaceBounds.getBounds(namespace));
        }
    }

    private void updatePartition(Point2D2 to) {

        ActivityPartitionPresentation partition = PartitionFinder.findPartition(
                (UMLActivityDiagram) view.getDiagram(), to,
                false);

        // Only a change of partition redraws the box, and no partition empties it.
        if (partition != verticalPartition) {
            verticalPartition = partition;
            if (partition != null) {
                // draw bound that indicates node is moved into partition .
                targetBox.setFrame(partition.getLocation().x,partition.getLocation().y,
                        partition.getWidth(), partition.getHeight());
            } else {
                targetBox.setFrame(0, 0, -1, -1);
            }
        }
    }

    private void updateVerticalPartition(Point2D2 to) {

        ActivityPartitionPresentation partition2 = PartitionFinder.findPartition(
                (UMLActivityDiagram) view.getDiagram(), to,
                true);

        if (partition2 != horizontalPartition) {
            horizontalPartition = partition2;
            if (partition2 != null) {
                partitionBox.setFrame(partition2.getLocation().x,partition2.getLocation().y,
                        partition2.getWidth(), partition2.getHeight());
            } else {
                partitionBox.setFrame(0, 0, -1, -1);
            }
        }
    }

    /**
     * Highlight dropTarget if it can contain element dragged.
     */
    protected void updateDropTarget(Point2D2 to) {
        // Mind map topics are handled by the topic drop helper.
        if (movingShape instanceof MMTopicShape) {
            updateTopicDrop((MMTopicShape) movingShape, to);
            return;
        }

        RectPresentation drop = null;
        List<Presentation> subItems = new ArrayList<Presentation>();
        subItems.add(movingRect);

        // Only instances, classifiers, packages and parts look for a drop target.
        if (!containsDropCandidate(subItems) || isCurrentPackageSelected(subItems)) {
            return;
        }

        drop = findRectPresentationAt(to, subItems, view.getDiagram());
        // Drop on PartPresentation
        if (drop == null && dropTarget instanceof ClassifierPresentation
                && movingRect instanceof PartPresentation) {
            drop = (RectPresentation) dropTarget;
        }

        // The box is redrawn when there was no target or the target changed; no target clears
        // everything.
        if (dropTarget == null
                || drop != dropTarget) {
            // target changed
            // set new target
            dropTarget = drop;
            if (dropTarget != null) {
                if (dropTarget instanceof RectPresentation) {
                    RectPresentation dropRect = (RectPresentation) dropTarget;
                    targetBox.setFrame(dropRect.getLocation().x,dropRect.getLocation().y,
                            dropRect.getWidth(), dropRect.getHeight());
                } else {
                targetBox.setFrame(
                        dropTarget.getBounds().getX(),
                        dropTarget.getBounds().getY(),
                        dropTarget.getBounds().getWidth(),
                        dropTarget.getBounds().getHeight());
                }
            } else {
                clearDropTarget();
            }
        }
    }

    // location should be world coordinate
    protected RectPresentation findRectPresentationAt(
            Point2D2 location, List<Presentation> selectedPresentations,
            Diagram diagrams) {
        return PresentationFinder
                .findDropTarget(diagrams, selectedPresentations, location);

    }

    private void clearDropTarget() {
        dropTarget = null;
        targetBox.setFrame(0, 0, -1, -1);
        partitionBox.setFrame(0, 0, -1, -1);
        lifelineGuide.setPoints(new Point2D2[] {
            new Point2D2(0, 0)
        });

        // update related items
        if (2 <= relatedItems.size()) {
            topicHandler.setupBuffers((Bounds2) relatedItems.get(1),
                    moveFrame, (LineShape) relatedItems.get(0));
        }
    }

    private void updateTopicDrop(MMTopicShape topic, Point2D2 to) {
        // Without a slot, a non-floating topic's frame goes back to its original place and shows
        // again.
        dropTarget = topicHandler.findDropTarget(topic, to);
        if (dropTarget == null) {
            if (!topic.isFloating()) {
                // re-set at initial position
                moveFrame.moveTo(topic.getOriginalBounds().getX(), topic.getOriginalBounds().getY());
            }
            // re-set visible
            moveFrame.setVisible(true);
            clearDropTarget();

        } else {
            // update related items
            if (2 <= relatedItems.size()) {
                Offset offset = new Offset(to.x - pressedPoint.x, to.y
                        - pressedPoint.y);
                topicHandler.updateFeedback(topic, offset,
                        (Bounds2) relatedItems.get(1), moveFrame,
                        (LineShape) relatedItems.get(0));
            }
        }
    }

    // returns true if any of the presentations can be dropped into another element
    private boolean containsDropCandidate(List<Presentation> selectedPresentations) {
        // Returns true at the first instance, classifier, package or part; an empty list returns
        // false.
        for (int i = 0; i < selectedPresentations.size(); i++) {
            Presentation presentation = selectedPresentations
                    .get(i);
            if (presentation instanceof InstancePresentation
                    || presentation instanceof ClassifierPresentation
                    || presentation instanceof PackagePresentation) {
                return true;
            } else if (presentation instanceof PartPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * A vertical partition leaves when the release x is outside its own x range; for a partition
     * from 100 to 200, x 250 returns true.
     */
    private boolean isLeavingVerticalPartition(MouseEvent e) {
        if (view.getDiagram() instanceof UMLActivityDiagram
                && movingRect instanceof ActivityPartitionPresentation
                && !((ActivityPartitionPresentation) movingRect)
                        .isHorizontal()) {
            double referVal = coordinateMapper
                    .toWorldCoordX(e.getX());
            ActivityPartitionPresentation moving = (ActivityPartitionPresentation) movingRect;
            if (referVal < moving.getMinX()
                    || referVal > moving.getMaxX()) {
                return true;
            }
        }
        return false;
    }


    /**
     * A horizontal partition leaves when the release y is outside its own y range.
     */
    private boolean isLeavingHorizontalPartition(MouseEvent e) {
        if (view.getDiagram() instanceof UMLActivityDiagram
                && movingRect instanceof ActivityPartitionPresentation
                && ((ActivityPartitionPresentation) movingRect)
                        .isHorizontal()) {
            double referVal = coordinateMapper
                    .toWorldCoordY(e.getY());
            ActivityPartitionPresentation moving = (ActivityPartitionPresentation) movingRect;
            if (referVal < moving.getMinY()
                    || referVal > moving.getMaxY()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for mind map elements and for presentations other than
     * qualifier boxes, binary relations and sequence destructions.
     * @param elem DiagramElement
     * @return boolean
     */
    private boolean isMovable(DiagramElement elem) {
        // Mind map elements always move; qualifier boxes, binary relations and sequence
        // destructions never start a move here.
        if (elem instanceof MMDiagramElement) {
            return true;
        }
        if (elem instanceof JomtPresentation
                && !(elem instanceof QualifierBoxPresentation)
                && !(elem instanceof BinaryRelationPresentation)
                && !(elem instanceof SequenceDestructionPresentation)) {
            return elem != null;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Only arrow keys without Alt start a key move, and the menu shortcut with Shift is left
        // to other handlers.
        if (!KeyUtil.isArrowKey(e) || e.isAltDown()) {
            return;
        }

        if (MouseButtonUtil.isMenuShortcut(e) && e.isShiftDown()) {
            return;
        }

        // Exactly one item must be found.
        List<DiagramItem> foundItems = findKeyboardSelection();
        if (foundItems.size() != 1) {
            return;
        }

        // Setting selectedItem first makes mousePressed skip its hit test.
        selectedItem = foundItems.get(0);
        DiagramElement element =
            DiagramElements.toDiagramElement(selectedItem.getModel());
        if (!canStartKeyMove(element)) {
            selectedItem = null;
            return;
        }

        if (SelectionUtil.isExcluded(selectedItem)) {
            // skip
            return;
        }

        // do not move child mind map elements that are not graphical shapes
        if (ElementUtil.isMindMap(view.getDiagram())
                && ElementUtil.isModifierMove(e)
                && element instanceof MMDiagramElement
                && (!(element instanceof MMGraphicalShape))) {
            selectedItem = null;
            return;
        }

        // Snapping is off for the replayed press, drag and release and is switched back on
        // afterwards.
        snapEnabled = false;

        // start point of move
        Point2D2 startLocation = gridSnapper.getElementCenter(element);
        // The press is built at the element's centre as given by the grid helper.
        MouseEvent pressEvent = GridSnapHelper.createSnappedMouseEvent(e, coordinateMapper, startLocation);
        mousePressed(pressEvent);

        // update location
        Point2D2 location = gridSnapper.moveElementByKey(e, element);
        // workaround : valid release event, when same point is pressed and released
        if (!location.equals(startLocation)) {
            // Steps on until the device point differs from the pressed one, since a drag that
            // stays on the press point gives a zero delta and no move.
            while (coordinateMapper.toDeviceCoordX(location.getX()) == pressEvent.getX()
                    && coordinateMapper.toDeviceCoordY(location.getY()) == pressEvent.getY()) {
                // step on until the device point differs from the pressed one
                location = gridSnapper.moveElementByKeyFrom(e, element, location);
            }
        }

        // The same point is used for the drag and the release.
        mouseDragged(GridSnapHelper.createSnappedMouseEvent(e, coordinateMapper, location));
        mouseReleased(GridSnapHelper.createSnappedMouseEvent(e, coordinateMapper, location));

        snapEnabled = true;
        e.consume();

    }

    /**
     * return true if the key-move can start by specified element.
     * @param elem DiagramElement
     * @return boolean
     */
    protected boolean canStartKeyMove(DiagramElement elem) {
        // Ports, pins, entry and exit points and activity parameter nodes never move by key.
        if ((elem instanceof EntryPointPresentation)
                || (elem instanceof ExitPointPresentation)
                || (elem instanceof PinPresentation)
                || (elem instanceof ActivityParameterNodePresentation)
                || (elem instanceof PortPresentation)) {
            return false;
        }
        return isMovable(elem);
    }

    private List<DiagramItem> findKeyboardSelection() {
        // When nothing is selected, every element view is collected, so a key move only proceeds
        // if there is exactly one.
        List<DiagramItem> items = diagramPane.getSelectedItems(1);
        if (items.isEmpty()) {
            // nothing is selected, so fall back to the element views
            for (DiagramItem candidate : diagramPane.getItems()) {
                if (candidate instanceof DiagramElementView) {
                    items.add(candidate);
                }
            }
        }
        return items;
    }

    private void showConnectError(ClassifierPresentation from, Presentation to,
            boolean isShowErrorDialog, String messageKey) {
        // A dialog is only shown when dialogs are on and both classifiers pass
        // isInterfaceClassifier.
        if (isShowErrorDialog) {
            if (canConnectInterfaces(from, (ClassifierPresentation) to)) {
                ErrorReporter.showError("app", messageKey);
            }
        }
    }

    private boolean canConnectInterfaces(
            ClassifierPresentation sourceClassifier,
                                         ClassifierPresentation destClassifier) {
        if (isInterfaceClassifier(sourceClassifier)
                && isInterfaceClassifier(destClassifier)) {
            return true;
        }
        return false;
    }

    private boolean isInterfaceClassifier(ClassifierPresentation classifier) {
        // Notation type 1 or 3 with an interface model element is required.
        if ((classifier.getNotationType() != 1
                && classifier.getNotationType() != 3)
                || !ClassifierUtil.isInterface(classifier.getModelElement())) {
            return false;
        }
        return true;
    }

    /** Returns true when mouse and key input should be ignored. */
    protected boolean isIgnore() {
        return view.isReadOnly();
    }

    // bounds of the move frame after moving it to the given point
    private Bounds2 createUpdatedBounds(Point2D2 current) {
        // Steps smaller than one unit in an axis are treated as zero, so 0.6 gives no move on that
        // axis; without a frame the result is null.
        if (moveFrame == null) {
            return null;
        }

        Offset currWorldOffset = new Offset();
        currWorldOffset.x = current.x - lastDragPoint.x;
        if (Math.abs(currWorldOffset.x) < 1.0) {
            currWorldOffset.x = 0;
        }
        currWorldOffset.y = current.y - lastDragPoint.y;
        if (Math.abs(currWorldOffset.y) < 1.0) {
            currWorldOffset.y = 0;
        }
        Point2D2 newPos = new Point2D2();
        newPos.x = moveFrame.getLeft();
        newPos.y = moveFrame.getTop();
        newPos.translate(currWorldOffset);

        double minX = newPos.x;
        double minY = newPos.y;
        double width = moveFrame.getWidth();
        double height = moveFrame.getHeight();

        return new Bounds2(minX, minY, width, height);
    }

    /** ajust current location after axis tolerance is found. */
    private void adjustXForSnap(Point2D2 current) {
        // Modes 3 and 1 subtract the tolerance and any other mode adds it.
        if (3 == snapState.getHorizontalMode()) {
            current.x -= snapState.getHorizontalTolerance();
        } else if (1 == snapState.getHorizontalMode()) {
            current.x -= snapState.getHorizontalTolerance();
        } else {
            current.x += snapState.getHorizontalTolerance();
        }
    }

    private void adjustYForSnap(Point2D2 current) {
        // Modes 6 and 4 subtract the tolerance and any other mode adds it.
        if (6 == snapState.getVerticalMode()) {
            current.y -= snapState.getVerticalTolerance();
        } else if (4 == snapState.getVerticalMode()) {
            current.y -= snapState.getVerticalTolerance();
        } else {
            current.y += snapState.getVerticalTolerance();
        }
    }

    /**
     * Equal absolute values count as a tie, for example 3 and -3.
     */
    private boolean isEqualMagnitude(double iter, double itee) {
        return Math.abs(iter) == Math.abs(itee);
    }

    /**
     * Alignment is computed for a moving rectangle or polyline and for nothing else.
     */
    private JomtPresentation getGuideTarget() {
        if (movingRect != null) {
            return movingRect;
        }
        if (movingLine instanceof PolyLinePresentation) {
            return movingLine;
        }

        return null;
    }

    private Point2D2 chooseMovePoint(Point2D2 current, Point2D2 plain) {
        // When an alignment was found, the raw pointer is used to look up targets.
        if (snapState.hasAlignment()) {
            return plain;
        }
        return current;
    }

    private RectPresentation[] getDragTargets() {
        RectPresentation target = movingRect;
        // A label owned by a sequence or communication message is replaced by that message's name
        // label.
        Presentation owner = target.getOwner();
        if (owner != null) {
            if (owner instanceof SequenceMessagePresentation) {
                SequenceMessagePresentation message =
                    (SequenceMessagePresentation) owner;
                target = message.getNameLabel();
            } else if (owner instanceof CommunicationMessagePresentation) {
                target =
                    ((CommunicationMessagePresentation) owner).getNameLabel();
            }
        }
        return new RectPresentation[] {target};
    }
}
