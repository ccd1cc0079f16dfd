/*
 * A diagram editing mode that lets the user drag selected attributes, operations or enumeration
 * literals inside a classifier box and drop them at a new position in its list. mousePressed
 * checks the selection, gathers the movable presentations and their model features, computes their
 * combined bounds, and puts a ghost rectangle and an insertion line into the feedback layer. While
 * dragging, afterDrag asks getHandleIndex for the slot under the pointer, which also sets
 * targetIndex, and places the insertion line through getHandleY. The slot geometry is rebuilt from
 * the bottoms of the header, attribute and operation compartments. On drop, executeMoveCommand
 * creates a MoveFeaturePatternCommand from a class name held in a resource setting and fires it.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import common.FeatureChecks;
import app.menu.handlers.LineShape;
import common.LiteralChecks;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.Preferences2;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.AttributeFormatter;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.OperationFormatter;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jomt.jcontrol.MoveFeaturePatternCommand;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.PresentationFinder;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveFeatureMode extends PluralMoveMode {

    private static final double handleMargin = 15;

    // Line marking the insertion position
    private LineShape movePathHandle;

    // Selected presentations that can be moved
    protected List movingElements2;

    // Index of the slot currently hovered during a move
    protected int selectedHandleIndex = -1;

    // Model features being moved
    protected List<NamedElement> movingFeatures;

    // Resolved insertion index from hover detection
    protected int targetIndex = -1;

    protected static final Logger logger = LoggerFactory.getLogger(MoveFeatureMode.class);

    /**
     * Empty override, so key presses are not acted on while this mode is active.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Starts a feature move only when the preference allows it, the press is a single left click,
     * and the pressed item is part of a selection that still has movable elements after filtering.
     */
    @Override
    public void mousePressed(MouseEvent me) {
        dragging = true;
        // When this preference is off, the press stops here and no drag state is built.
        if (!Messages.instance.getBoolean("basic.move_attribute_on_diagram")) {
            return;
        }
        // Double clicks and any button other than the left one never start a move.
        if (me.getClickCount() > 1 || !MouseButtonUtil.isLeftButton(me)) {
            return;
        }
        handleSelection(me, false);
        // When handleSelection left no selection, the editor's current selection is used, but only
        // if the topmost item under the pointer belongs to it, so a press on an unrelated shape
        // cannot drag the selection.
        if (selectedItems == null) {
            List candidates = filterMovable(editor.getSelection(64), false);
            if (candidates.isEmpty()) {
                return;
            }
            List hits = findItemsAt(me, 65, true);
            if (hits == null || hits.isEmpty()) {
                return;
            }
            // The pressed element must belong to the selection
            if (!candidates.contains(getTopItem(hits))) {
                return;
            }
            selectedItems = candidates;
        }
        // movingElements2 drops message ends, partitions and unowned properties; when nothing is
        // left, the event is consumed so no other handler reacts to the press.
        movingElements = resolveMovingElements();
        movingElements2 = getMovableElements();
        if (movingElements2.isEmpty()) {
            me.consume();
            return;
        }
        // lastPoint stays in screen coordinates, while pressPoint and dragPoint are in world
        // coordinates; dragPoint starts equal to pressPoint, so the first drag offset is zero.
        lastPoint = new Point2D2(me.getX(), me.getY());
        double worldX = viewport.toWorldCoordX(me.getX());
        double worldY = viewport.toWorldCoordY(me.getY());
        pressPoint = new Point2D2(worldX, worldY);
        dragPoint = new Point2D2(pressPoint.x, pressPoint.y);

        // The drag goes on only when at least one of the three checks accepts the list of model
        // elements behind movingElements2.
        if (!canMoveEnumLiterals() && !canMoveAttributes() && !canMoveOperations()) {
            return;
        }

        if (hasPartPresentation()) {
            return;
        }

        // The mode lock taken here is released by executeMoveCommand, resetState or isDragEnabled.
        DiagramClickHelper.setModeLocked(true);

        // movingFeatures is what the command receives and what refreshView selects again
        // afterwards.
        movingFeatures = collectMovableElements();

        // Initialize move tracking state
        selectionBounds = computeSelectionBounds();
        ghostOrigin = new Point2D2(selectionBounds.x, selectionBounds.y);

        // Initialize visual helpers
        dragGhost = new Bounds2(selectionBounds);
        movePathHandle = new LineShape();

        // The layer is cleared first so feedback from an earlier drag does not stay; the ghost and
        // insertion line share style 3, and both target rectangles are added after them.
        feedbackLayer.clear();
        feedbackLayer.add(dragGhost);
        feedbackLayer.add(movePathHandle);
        dragGhost.setStyle((byte) 3);
        movePathHandle.setStyle((byte) 3);
        feedbackLayer.add(targetRect);
        feedbackLayer.add(altTargetRect);

        DragHelper.attach(canvas);

        me.consume();
    }

    /**
     * Maps each movable presentation to its model element and lets LiteralChecks judge the whole
     * list; it is rebuilt on every call, including each drag event through findSlotIndex.
     */
    protected boolean canMoveEnumLiterals() {
        List elements = new ArrayList();

        for (DiagramItem di : (List<DiagramItem>) movingElements2) {
            EObject element = DiagramElements.getModelElement(di.getModel());
            elements.add(element);
        }
        return LiteralChecks.areMovableLiterals(elements);
    }

    /**
     * True only when the resolved moving elements contain a PartPresentation; a null list counts
     * as false, and such a selection makes mousePressed stop before locking the mode.
     */
    protected boolean hasPartPresentation() {
        if (movingElements != null) {
            boolean isPart = movingElements.stream().anyMatch(e -> e instanceof PartPresentation);
            if (isPart) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same mapping as canMoveEnumLiterals, judged by FeatureChecks for operations; in
     * findSlotIndex this check runs only after the attribute check fails.
     */
    protected boolean canMoveOperations() {
        List elements = new ArrayList();

        for (DiagramItem di : (List<DiagramItem>) movingElements2) {
            EObject element = DiagramElements.getModelElement(di.getModel());
            elements.add(element);
        }
        return FeatureChecks.areMovableOperations(elements);
    }

    /**
     * Same mapping, judged by FeatureChecks for attributes; it has the highest priority in
     * findSlotIndex, getHandleOffset and isOnHandle.
     */
    private boolean canMoveAttributes() {
        List elements = new ArrayList();

        for (DiagramItem di : (List<DiagramItem>) movingElements2) {
            EObject element = DiagramElements.getModelElement(di.getModel());
            elements.add(element);
        }
        return FeatureChecks.areMovableAttributes(elements);
    }

    /**
     * Builds the union rectangle of all movable views; the first view seeds the edges. For views
     * (10,20,30,40) and (50,5,10,10) the result is left 10, top 5, right 60, bottom 60, so
     * Area(10,5,50,55). An empty list gives Area(0,0,0,0), and every element must be a
     * DiagramElementView.
     */
    protected Area computeSelectionBounds() {
        double left = 0, top = 0, right = 0, bottom = 0;
        for (int i = 0; i < movingElements2.size(); i++) {
            DiagramElementView view = (DiagramElementView) movingElements2.get(i);
            double x = view.getLeft();
            double y = view.getTop();
            double w = view.getWidth();
            double h = view.getHeight();

            if (i == 0) {
                left = x;
                top = y;
                right = x + w;
                bottom = y + h;
                continue;
            }

            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x + w);
            bottom = Math.max(bottom, y + h);
        }
        return new Area(left, top, right - left, bottom - top);
    }

    /**
     * Collects the UML elements of selected items whose parent is among the given elements, and
     * lets PresentationFinder choose the presentation at the point that can receive those owners.
     */
    @Override
    protected RectPresentation findDropTarget(List elements, Point2D2 pointB, Diagram da) {
        List owners = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            DiagramModelObject cdp = (DiagramModelObject) selectedItems.get(i).getModel();
            if (elements.contains(cdp.getParent())) {
                owners.add(cdp.getUmlElement());
            }
        }
        // Find diagram element which can be target of this command
        return PresentationFinder.findTarget(da, owners, new Point2D2(pointB.x, pointB.y));
    }

    /**
     * The list, point and offset are ignored; index and target shape come from the state that
     * afterDrag keeps up to date.
     */
    @Override
    protected void moveCompositePattern(MouseEvent rme, List list, Point2D2 pointB, Offset diff) {
        executeMoveCommand(rme);
    }

    /**
     * Builds and fires the move command from the state of the last drag event.
     */
    protected void executeMoveCommand(MouseEvent rme) {
        // After model element is selected by user, and mouse is dragged to move the element
        // Collect the information needed to make a command
        MoveFeaturePatternCommand command = null;

        Preferences2 propSrv = MessageResources.getInstance();
        if (propSrv != null) {
            try {
                // The command class is looked up by name from this resource key; any failure in
                // loading, creating or casting it is logged, leaves command null, and nothing is
                // fired.
                String patternCmd = "jude.move_feature_pattern_manager";
                command = (MoveFeaturePatternCommand) Class.forName(propSrv.getString(patternCmd)).newInstance();
            }
            catch (Exception e) {
                logger.error("error has occurred.", e);
            }
        }

        if (command == null) {
            return;
        }

        command.setSelectedElements(movingFeatures);
        // targetIndex is set only when some features are hidden and the slot had to be mapped to a
        // model position; otherwise the visible slot index is already the model index.
        if (targetIndex != -1) {
            command.setIndex(targetIndex);
        }
        else {
            command.setIndex(selectedHandleIndex);
        }
        // The target presentation is passed only when it is a RectPresentation whose UML element
        // is a Classifier.
        if (isClassifierShape(targetShape)) {
            command.setRectPresentation((RectPresentation) targetShape);
        }
        CommandEvent commandEvent = new CommandEvent(rme.getSource(),
                                                      rme.getID(),
                                                      "MoveFeaturePatternCommand",
                                                      command,
                                                      rme.getModifiers());
        fireCommand(commandEvent);
        DiagramClickHelper.setModeLocked(false);
    }

    protected boolean isClassifierShape(Shape sh) {
        return (sh instanceof RectPresentation && ((RectPresentation) sh).getUmlElement() instanceof Classifier);
    }

    /**
     * Keeps each Property, Operation or EnumerationLiteral behind the selected items once, in
     * selection order; other model elements are skipped.
     */
    private List<NamedElement> collectMovableElements() {
        List selected = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            DiagramItem item = selectedItems.get(i);
            DiagramModelObject diagramModel = (DiagramModelObject) item.getModel();
            EObject model = diagramModel.getUmlElement();
            if (isMovableFeature(model) && !selected.contains(model)) {
                selected.add((NamedElement) model);
            }
        }
        return selected;
    }

    protected boolean isMovableFeature(Object feature) {
        return (feature instanceof Property || feature instanceof Operation || feature instanceof EnumerationLiteral);
    }

    /**
     * Both points start at the origin, so the insertion line collapses to zero length whenever
     * there is no target, it is not a RectPresentation, or the pointer is not on a handle.
     */
    @Override
    protected void afterDrag(MouseEvent ev) {
        Point2D2 points[] = new Point2D2[] { new Point2D2(0, 0), new Point2D2(0, 0) };
        if (targetShape != null) {
            double dragX = viewport.toWorldCoordX(ev.getX());
            double dragY = viewport.toWorldCoordY(ev.getY());
            Point2D2 point = new Point2D2(dragX, dragY);
            if (targetShape instanceof RectPresentation) {
                Area bound = ((RectPresentation) targetShape).getBounds();

                // selectedHandleIndex must be set before getHandleY, because getHandleOffset reads
                // it to place the line.
                selectedHandleIndex = getHandleIndex(bound, point);
                if (isOnHandle(bound, point)) {
                    double left = bound.x;
                    double y = getHandleY(bound, point);
                    // The line runs from the left edge of the target across its full width at the
                    // computed height.
                    double right = bound.x + getHandleWidth();
                    points[0].setLocation(left, y);
                    points[1].setLocation(right, y);
                }
            }
        }
        movePathHandle.setPoints(points);
    }

    /**
     * Width of the target shape, read directly for a RectPresentation and through its size
     * otherwise.
     */
    private double getHandleWidth() {
        if (targetShape instanceof RectPresentation) {
            return ((RectPresentation) targetShape).getWidth();
        }
        else {
            return targetShape.getSize().getWidth();
        }
    }

    /**
     * Resets targetIndex on every call so a value from an earlier hover is not reused; targets
     * that are not classifiers give slot -1.
     */
    protected int getHandleIndex(Area bound, Point2D2 point) {
        int selectedIndex = -1;
        targetIndex = -1;
        if (targetShape instanceof ClassifierPresentation) {
            selectedIndex = findSlotIndex((ClassifierPresentation) targetShape, bound, point);
        }
        return selectedIndex;
    }

    /**
     * Returns the insertion slot among visible rows; attributes are checked before operations and
     * those before literals, and notation type other than 0 or display style 1 yields -1.
     */
    private int findSlotIndex(ClassifierPresentation classifierShape, Area bound, Point2D2 point) {
        int selectedIndex = -1;
        EObject classifierElement = classifierShape.getUmlElement();

        if (!(classifierElement instanceof Classifier)) {
            return selectedIndex;
        }
        Classifier classifier = (Classifier) classifierElement;

        List features = FeatureChecks.getAttributes(classifier);
        // visibleAll holds the count of all attributes, shown or not, and is the slot for
        // appending at the end.
        int visibleAll = features.size();
        if (classifierShape.getNotationType() != 0 || classifierShape.getDisplayStyle() == 1) {
            return selectedIndex;
        }

        double headerBottom = getHeaderBottom(classifierShape);
        double attributeBottom = getAttributesBottom(classifierShape);
        double operationBottom = getOperationsBottom(classifierShape);
        if (canMoveAttributes()) {
            // With the attribute compartment hidden, the drop appends at the end; in the header it
            // inserts first; below the attribute area it appends.
            if (!classifierShape.isAttributeVisible()) {
                selectedIndex = visibleAll;
            }
            else if (point.y >= bound.y && point.y <= headerBottom) {
                selectedIndex = 0;
            }
            else if (point.y >= attributeBottom && point.y <= (bound.y + bound.height)) {
                selectedIndex = visibleAll;
            }
            else if (point.y > headerBottom && point.y < attributeBottom) {
                double startPos = headerBottom + 4.0;
                List visibleFeature = filterFeatures(features, classifierShape);
                selectedIndex = findFeatureIndex(point, classifierShape, startPos, visibleFeature);
                // With hidden attributes the visible slot is mapped to the model: for attributes
                // [a,b,c,d] with only [a,c,d] shown, slot 2 falls after c, indexOf(c) is 2, so
                // targetIndex is 3. Slot 0 leaves targetIndex at -1, so the command uses 0.
                if (visibleFeature.size() != visibleAll && selectedIndex > 0) {
                    int modelIndex = features.indexOf(visibleFeature.get(selectedIndex - 1));
                    targetIndex = modelIndex + 1;
                }
                else {
                    targetIndex = -1;
                }
            }
        }
        else if (canMoveOperations()) {
            EList<Operation> eOps = getOperations(classifierElement);
            if (eOps == null) {
                return selectedIndex;
            }
            int numAll = eOps.size();
            if (!classifierShape.isOperationVisible()) {
                selectedIndex = numAll;
            }
            else if (point.y >= bound.y && point.y <= attributeBottom) {
                selectedIndex = 0;
            }
            else {
                double startPos = attributeBottom + 4.0;

                List visibleFeature = filterFeatures(eOps, classifierShape);
                selectedIndex = findFeatureIndex(point, classifierShape, startPos, visibleFeature);
                if (visibleFeature.size() != numAll && selectedIndex > 0) {
                    int modelIndex = eOps.indexOf(visibleFeature.get(selectedIndex - 1));
                    targetIndex = modelIndex + 1;
                }
                else {
                    targetIndex = -1;
                }
            }
        }
        else if (canMoveEnumLiterals()) {
            EList<EnumerationLiteral> eLiterals = getLiterals(classifierElement);
            if (eLiterals == null) {
                return selectedIndex;
            }
            int numAll = eLiterals.size();

            // isEnumeration is false for shapes that are not enumerations or whose literals are
            // hidden, and then the literal is appended at the end.
            if (!isEnumeration(classifierShape)) {
                selectedIndex = numAll;
            }
            else if (point.y >= bound.y && point.y <= operationBottom) {
                selectedIndex = 0;
            }
            else {
                double startPos = operationBottom + 4.0;
                double literalHeight = classifierShape.getLineHeight();

                // This branch runs only when isEnumeration is true, so filterLiterals returns
                // every literal, the counts match, and targetIndex stays -1.
                List visibleLiterals = filterLiterals(eLiterals, classifierShape);
                selectedIndex = findInsertIndex(point, startPos, literalHeight, visibleLiterals);

                int visibleCount = visibleLiterals.size();
                if (visibleCount != numAll && selectedIndex > 0) {
                    int modelIndex = eLiterals.indexOf(visibleLiterals.get(selectedIndex - 1));
                    targetIndex = modelIndex + 1;
                }
                else {
                    targetIndex = -1;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Null for elements that cannot own operations; findSlotIndex then returns -1.
     */
    private EList<Operation> getOperations(EObject element) {
        if (!(element instanceof OperationOwner)) {
            return null;
        }
        return ((OperationOwner) element).getOwnedOperations();
    }

    /**
     * Null for elements that are not enumerations; findSlotIndex then returns -1.
     */
    private EList<EnumerationLiteral> getLiterals(EObject element) {
        if (!(element instanceof Enumeration)) {
            return null;
        }
        return ((Enumeration) element).getOwnedLiterals();
    }

    /**
     * Slot search for rows of equal height diff starting at startPos. With startPos 100 and diff
     * 20, y 135 stops at row 1 with distance 15, which is in its lower half, so the slot is 2; y
     * 125 gives distance 5 and slot 1. Points above startPos give 0, points past every row give
     * the list size, and an empty list gives 0.
     */
    protected int findInsertIndex(Point2D2 point, double startPos, double diff, List<?> filteredList) {
        int selectedIndex = -1;
        double lastDistance = 0;
        for (int i = 0; i < filteredList.size(); i++) {
            // Distance of the point from the top of row i
            lastDistance = point.y - startPos - diff * i;
            // Stop at the first row containing the point
            if (lastDistance <= diff) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex == -1) {
            selectedIndex = filteredList.size();
        }
        else if (lastDistance >= (diff / 2)
                && lastDistance <= diff) selectedIndex++;
        return selectedIndex;
    }

    /**
     * Only classifier presentations get a computed height; all other targets yield 0.
     */
    protected double getHandleY(Area bound, Point2D2 refPoint) {
        double y = 0.0f;
        if (targetShape instanceof ClassifierPresentation) {
            y = getHandleOffset((ClassifierPresentation) targetShape, bound, refPoint);
        }

        return y;
    }

    /**
     * Follows the same branch order as findSlotIndex to turn selectedHandleIndex into the
     * insertion line's y, so it must run after that index is set; notation type other than 0 or
     * display style 1 gives 0.
     */
    private double getHandleOffset(ClassifierPresentation classifierShape, Area bound, Point2D2 point) {
        double handleOffset = 0.0;

        if (classifierShape.getNotationType() != 0 || classifierShape.getDisplayStyle() == 1) {
            return handleOffset;
        }

        double headerBottom = getHeaderBottom(classifierShape);
        double attributeBottom = getAttributesBottom(classifierShape);
        double operationBottom = getOperationsBottom(classifierShape);
        if (canMoveAttributes() && classifierShape.isAttributeVisible()) {
            // In the header the line sits just below it; below the attributes it sits 4 above the
            // attribute bottom; inside, it is offset from the first attribute row by the shape's
            // own offset for the slot.
            if (point.y >= bound.y && point.y <= headerBottom) {
                handleOffset = headerBottom + 4.0;
            }
            else if (point.y >= attributeBottom && point.y <= (bound.y + bound.height)) {
                handleOffset = attributeBottom - 4.0;
            }
            else if (point.y > headerBottom && point.y < attributeBottom) {
                handleOffset = headerBottom + 4.0 + classifierShape.getAttributeOffset(selectedHandleIndex);
            }
        }
        else if (canMoveOperations() && classifierShape.isOperationVisible()) {
            if (point.y >= bound.y && point.y <= attributeBottom) {
                handleOffset = attributeBottom + 4.0;
            }
            else {
                handleOffset = attributeBottom + 4.0 + classifierShape.getOperationOffset(selectedHandleIndex);
            }
        }
        else if (canMoveEnumLiterals() && isEnumeration(classifierShape)) {
            if (point.y >= bound.y && point.y <= operationBottom) {
                handleOffset = operationBottom + 4.0;
            }
            else {
                // Literal rows share one line height, so with operationBottom 200, line height 15
                // and slot 2 the line is at 204 + 30 = 234.
                double startPos = operationBottom + 4.0;
                double literalHeight = classifierShape.getLineHeight();
                handleOffset = startPos + selectedHandleIndex * literalHeight;
            }
        }
        return handleOffset;
    }

    /**
     * Decides whether the insertion line is drawn. For attributes the three ranges together cover
     * the whole box height, so any point inside it counts; for operations and literals the point
     * is not checked at all.
     */
    protected boolean isOnHandle(Area bound, Point2D2 pt) {
        boolean onHandle = false;

        if (!(targetShape instanceof ClassifierPresentation)) {
            return onHandle;
        }

        ClassifierPresentation classifierShape = (ClassifierPresentation) targetShape;

        if (classifierShape.getNotationType() != 0 || classifierShape.getDisplayStyle() == 1) {
            return onHandle;
        }

        double headerBottom, attributeBottom;
        if (canMoveAttributes() && classifierShape.isAttributeVisible()) {
            headerBottom = getHeaderBottom(classifierShape);
            attributeBottom = getAttributesBottom(classifierShape);

            if ((pt.y >= bound.y && pt.y <= headerBottom)
                    || (pt.y >= attributeBottom && pt.y <= (bound.y + bound.height))
                    || (pt.y > headerBottom && pt.y < attributeBottom)) {
                onHandle = true;
            }
        }
        else if (canMoveOperations() && classifierShape.isOperationVisible()) {
            onHandle = true;
        }
        else if (canMoveEnumLiterals() && isEnumeration(classifierShape)) {
            onHandle = true;
        }

        return onHandle;
    }

    /**
     * Top of the shape plus 4 padding, the stereotype height, one text line for the name, and 4
     * more; at y 100 with stereotype 12 and line height 14 this gives 134.
     */
    private double getHeaderBottom(ClassifierPresentation classifierShape) {
        double headerBottom = classifierShape.getLocation().y + 4.0 + classifierShape.getStereotypeHeight()
                + classifierShape.getLineHeight() + 4.0;
        return headerBottom;
    }

    /**
     * When attributes are shown, getAttributesHeight already returns an absolute y measured from
     * the header bottom; a hidden compartment has zero height and ends at the header bottom.
     */
    private double getAttributesBottom(ClassifierPresentation classifierShape) {
        // get y coordinate to draw handle on attribute area
        double attributeBottom = 0.0;
        if (classifierShape.isAttributeVisible()) {
            attributeBottom += getAttributesHeight(classifierShape);
        }
        else {
            attributeBottom += getHeaderBottom(classifierShape);
        }
        return attributeBottom;
    }

    /**
     * Starts 4 below the header and adds the wrapped text height of each displayed attribute,
     * formatted as the shape shows it and wrapped to the shape width, so rows of several lines are
     * counted.
     */
    private double getAttributesHeight(ClassifierPresentation classifierShape) {
        double attributesHeight = getHeaderBottom(classifierShape) + 4.0;
        if (classifierShape.isAttributeVisible()) {
            double lineHeight = classifierShape.getLineHeight();
            AttributeFormatter formatter = classifierShape.getAttributeFormatter();
            List<Property> properties = (List<Property>) (List) net.dalvavo.jmodel.PresentationFeatures.getAttributes(classifierShape);
            for (Property property : properties) {
                String attribute = formatter.format(classifierShape, property);
                attributesHeight += FontUtil.getTextHeight(classifierShape.getFont(), attribute, classifierShape.getWidth(), 0.0);
            }
        }
        return attributesHeight;
    }

    /**
     * A visible operation compartment ends 4 below its last row; a hidden one ends where the
     * attribute area ends.
     */
    protected double getOperationsBottom(ClassifierPresentation classifierShape) {
        double operationsBottom = 0.0;
        if (classifierShape.isOperationVisible()) {
            operationsBottom += getOperationsHeight(classifierShape) + 4.0;
        }
        else {
            operationsBottom += getAttributesBottom(classifierShape);
        }
        return operationsBottom;
    }

    /**
     * Starts 4 below the attribute area and adds the wrapped height of each displayed operation,
     * formatted the way the shape shows it.
     */
    private double getOperationsHeight(ClassifierPresentation classifierShape) {
        double operationsHeight = getAttributesBottom(classifierShape) + 4.0;
        if (classifierShape.isOperationVisible()) {
            double lineHeight = classifierShape.getLineHeight();
            OperationFormatter formatter = classifierShape.getOperationFormatter();

            List<Operation> operations = (List<Operation>) (List) net.dalvavo.jmodel.PresentationFeatures.getOperations(classifierShape);
            for (Operation operation : operations) {
                String operationString = formatter.format(classifierShape, operation);
                operationsHeight += FontUtil.getTextHeight(classifierShape.getFont(), operationString, classifierShape.getWidth(), 0.0);
            }
        }
        return operationsHeight;
    }

    /**
     * With nothing movable the drag is refused and the mode lock taken in mousePressed is
     * released.
     */
    @Override
    protected boolean isDragEnabled() {
        if (movingElements2 == null || movingElements2.isEmpty()) {
            DiagramClickHelper.setModeLocked(false);
            return false;
        }
        return true;
    }

    /**
     * Clears this mode's drag state after the parent reset and releases the mode lock.
     */
    @Override
    protected void resetState() {
        super.resetState();
        movePathHandle = null;
        movingElements2 = null;
        selectedHandleIndex = -1;
        targetIndex = -1;
        DiagramClickHelper.setModeLocked(false);
    }

    /**
     * Keeps selected items in order except communication messages, sequence message ends, activity
     * partitions, and properties with neither an association nor a namespace. removeAll drops
     * every equal entry, so an item matched by two rules is still removed cleanly.
     */
    protected List getMovableElements() {

        List parts = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            DiagramItem item = selectedItems.get(i);
            DiagramElement de = DiagramElements.getDiagramElement(item);

            if (de instanceof CommunicationMessagePresentation || de instanceof SequenceMessageEndPresentation
                    || de instanceof ActivityPartitionPresentation) {
                parts.add(selectedItems.get(i));
            }

            EObject element = DiagramElements.getModelElement((item).getModel());
            if (element instanceof Property && ((Property) element).getAssociation() == null
                    && ((Property) element).getNamespace() == null) {
                parts.add(selectedItems.get(i));
            }
        }

        List compos = new ArrayList();
        compos.addAll(selectedItems);
        compos.removeAll(parts);

        return compos;
    }

    /**
     * After the move, selects again every view whose UML element is among movingFeatures, which
     * mousePressed fills, so the moved features stay selected, then gives focus back to the
     * canvas.
     */
    @Override
    protected void refreshView() {
        canvas.clearSelection();
        Object[] objects = diagramPane.getViews();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof DiagramElementView) {
                DiagramElementView view = (DiagramElementView) objects[i];
                DiagramModelObject model = (DiagramModelObject) view.getModel();
                if (model != null && model.getUmlElement() != null && movingFeatures.contains(model.getUmlElement())) {
                    ((DiagramElementView) objects[i]).setSelected(true);
                }
            }
        }
        canvas.requestFocus();
    }

    /**
     * Keeps, in model order, only the features the shape displays; findSlotIndex relies on this
     * order to map a visible row back to a model index.
     */
    protected List<Feature> filterFeatures(List features, ClassifierPresentation shape) {
        List filteredList = new ArrayList();
        for (Feature eFeature : (List<Feature>) features) {
            if (shape.isShown(eFeature)) {
                filteredList.add(eFeature);
            }
        }
        return filteredList;
    }

    /**
     * No filtering per literal: all literals when the shape shows its literal compartment,
     * otherwise an empty list.
     */
    private List<EnumerationLiteral> filterLiterals(List enumList, ClassifierPresentation shape) {
        List filteredList = new ArrayList();
        if (isEnumeration(shape)) {
            for (EnumerationLiteral literal : (List<EnumerationLiteral>) enumList) {
                filteredList.add(literal);
            }
        }
        return filteredList;
    }

    /**
     * True only for an EnumerationPresentation whose literal compartment is visible.
     */
    protected boolean isEnumeration(ClassifierPresentation shape) {
        if (shape instanceof EnumerationPresentation) {
            return ((EnumerationPresentation) shape).isLiteralVisible();
        }
        return false;
    }

    /**
     * Rows have their own heights from getFeatureHeight; the slot is the first row whose midpoint
     * lies at or below the pointer. With startPos 50 and heights 16 and 32, y 60 passes row 0
     * (midpoint 58) and stops at row 1 (midpoint 82), giving slot 1. The loop count comes from the
     * Feature-only list, while rows are read from the given list.
     */
    protected int findFeatureIndex(Point2D2 point, ClassifierPresentation classsifierShape, double startPos, List<?> filteredDiagramElements) {
        List<Feature> filteredList = filteredDiagramElements.stream().filter(f -> f instanceof Feature).map(Feature.class::cast).collect(Collectors.toList());

        double rowHeight = 0;
        double pos = 0;
        for (int i = 0; i < filteredList.size(); i++) {
            rowHeight = classsifierShape.getFeatureHeight((Feature) filteredDiagramElements.get(i));

            pos = pos + rowHeight;
            if (point.y <= startPos + pos - rowHeight / 2) {
                return i;
            }
        }
        return filteredDiagramElements.size();
    }

}
