/*
 * Implements an interactive mode for drawing a relation between two diagram elements with the
 * mouse. A primary press on an element that canStartAt accepts records the source in
 * presentations[0] and the start point. Each move redraws a preview arrow from the last fixed
 * point and highlights a valid target. Each release either completes the relation on an element
 * under the cursor or, over empty space, appends a bend point. completeRelation appends the final
 * point, hands control to the subclass's addPoint, then clear() resets points, endpoints, overlay
 * shapes and highlights; subclasses adjust the flow through hooks and use the layout helpers to
 * turn the points into end rates.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.ArrowShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.ModelSaver;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jutil.PathUtil;
import net.dalvavo.jomt.jutil.PresentationFinder;

/**
 * Holds the state of one drawing gesture; startPoint being null means no relation is being drawn,
 * and most handlers branch on that.
 */
public abstract class CreateRelationMode extends DiagramMode{

    /**
     * World-coordinate points of the relation being drawn: the start point first, then any bend
     * points, then the end point that completeRelation appends.
     */
    List<Point2D> points;
    /**
     * Set only by an accepted primary press; null means idle.
     */
    protected Point2D startPoint = null;
    /**
     * Last fixed point, where the preview arrow starts; mouseMoved compares it by identity with
     * startPoint to detect the first segment.
     */
    protected Point2D previousPoint = null;
    /**
     * Copy of the cursor position from the latest computeSegmentPoints call.
     */
    protected Point2D currentPoint = null;
    /**
     * Index 0 holds the source; index 1 holds the target candidate under the cursor, or the chosen
     * target when completing.
     */
    protected JomtPresentation[] presentations = new JomtPresentation[2];
    /** The names some modes use for presentations: the same array. */
    protected final JomtPresentation[] linkEnds = presentations, endpoints = presentations;

    /**
     * Rubber-band arrow from previousPoint to the cursor, replaced on every move.
     */
    protected ArrowShape previewLine;
    /**
     * Dashed segment drawn for a bend point; the overlay keeps every one, while this field only
     * refers to the latest.
     */
    protected LineShape clickLine;
    /**
     * Raw position of the accepted press, used by isDragging to measure mouse travel.
     */
    protected Point2D pressPoint = null;

    /**
     * Extra overlay rectangles keyed by any object; clear() takes each off the overlay and empties
     * the map.
     */
    protected Map<Object, Bounds2> highlights = new HashMap<Object, Bounds2>();
    /**
     * When true, a release over a candidate must also pass canEndAt and ends the relation without
     * the drag check.
     */
    protected boolean connecting = false;
	/**
	 * Manhattan distance in world units beyond which a release counts as a drag; a move of 10
	 * right and 6 down totals 16, so it is a drag.
	 */
	private static final double DRAG_THRESHOLD = 15.0;

    /**
     * Source and target highlights live in separate fields; highlightRect and highlightLine hold
     * whichever shape was drawn last.
     */
    private Bounds2 sourceHighlightRect;
    protected LineShape sourceHighlightLine;
    private Bounds2 targetHighlightRect;
    protected LineShape targetHighlightLine;
    private Bounds2 highlightRect;
    protected LineShape highlightLine;
    /**
     * When true, clear() asks the application to leave sticky tool mode.
     */
    private boolean resetToolOnClear;

    public CreateRelationMode() {
        points = new ArrayList<Point2D>();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Clicks are swallowed; presses and releases drive the gesture instead.
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {

        // Abandons the gesture first if either endpoint has left its resource, so a removed
        // element is not used.
        clearIfDetached();

        double x = viewTransform.toWorldCoordX(event.getX());
        double y = viewTransform.toWorldCoordY(event.getY());
        Point2D point = new Point2D(x, y);
        // May reset everything when drawing from a lifeline, before any target is looked at.
        clearIfCrossingMessage(point);

        canvas.resetInteraction();
        canvas.requestFocus();

        // Candidates are the items under the cursor or, when there are none, the element found by
        // position in the diagram; listed targets come from a hook that returns null by default.
        List<DiagramItem> tops = findItemsAt(event, getSearchLevel(), false);
        List<Object> candidates = new ArrayList<Object>();
        candidates.addAll(tops);
        List<?> diagramItems = findListedTargets(event);
        if (tops.isEmpty()){
            JomtPresentation presentation = findDiagramPresentationAt(event);
            if (presentation != null){
                candidates.add(presentation);
            }
        }

        handleSelection(event, true);

        // No gesture in progress: nothing is started here, and the event is consumed only for the
        // primary button.
        if (startPoint == null) {
            if (!MouseButtonUtil.isPrimaryButton(event)){
                return;
            }
            event.consume();
            return;
        }

        if (startPoint != null) {
            // A secondary-button release cancels the whole gesture.
            if (MouseButtonUtil.isSecondaryButton(event)){
                cancelCreation();
                return;
            }
            // Completes only when something is under the cursor and, once connecting is set, the
            // target passes canEndAt; otherwise the release adds a bend point.
            if (((candidates != null && !candidates.isEmpty()) || (diagramItems != null && !diagramItems.isEmpty()))
                    && (!connecting || canEndAt(findTargetAt(event)))) {
                // First release that is not a drag: releasing on the source itself only sets
                // connecting, so a press and release on one class leaves the user free to click
                // bend points; a different element completes at once.
                if (!connecting && !isDragging(event)) {
                    presentations[1] = findPresentationAt(event);
                    connecting = true;
                    if (!isSourceSameAsTarget()) {
                        completeRelation(event);
                    }
                } else {
                    // A drag or a later click ends on whatever findTargetAt picks, which may be
                    // the source itself.
                    presentations[1] = findTargetAt(event);
                    connecting = true;
                    completeRelation(event);
                }
            } else {
                // no target under the cursor: add a bend point
                if (shouldAddPoint()){
                    // The bend point joins the list and is drawn as a dashed segment from the
                    // previous fixed point to it.
                    points.add(point);
                        Point2D[] linePoints = {previousPoint, point};
                        clickLine = new LineShape(linePoints);
                        clickLine.setLineStyle((byte) 2);
                        configureClickLine();
                        overlay.addShape(clickLine);
                }
                // The next preview starts from this bend point, and the old preview is dropped so
                // it does not stay on the overlay.
                previousPoint = point;
                if (previewLine != null){
                    overlay.removeShape(previewLine);
                    previewLine = null;
                }
                connecting = true;

                // Subclasses that turn this on finish with no target, leaving the end of the
                // relation free.
                if (isAutoCompleteAfterClick()) {
                    presentations[1] = null;
                    completeRelation(event);
                }

                // Full canvas refresh so the new dashed segment is shown.
                canvas.clear();
                canvas.resetInteraction();
                canvas.validateView();
                canvas.repaint();
            }
        }
        event.consume();
    }

    /**
     * Hook; false keeps the gesture open after a bend-point click.
     */
    protected boolean isAutoCompleteAfterClick() {
        return false;
    }

    /**
     * Default look of a bend segment: no head and a dash size of 5; subclasses may override it.
     */
    protected void configureClickLine() {
        clickLine.setHeadStyle((byte) 0);
        clickLine.setDashSize(5);
    }

    /**
     * Appends the release point as the last point, lets the subclass create the relation through
     * addPoint, and ends with clear() in every case. The source is marked through HighlightUtil
     * only while addPoint runs.
     */
    private void completeRelation(MouseEvent event) {
        JomtPresentation source = presentations[0];
        if (source != null){
            HighlightUtil.mark(source, true);
        }
        double x = viewTransform.toWorldCoordX(event.getX());
        double y = viewTransform.toWorldCoordY(event.getY());
        Point2D point = new Point2D(x, y);

        points.add(point);
        // prepareForPoint runs here only when direction changing is off, matching the checks in
        // mouseMoved.
        if (!isChangeDirectionEnabled()){
            prepareForPoint();
        }
        addPoint(event);
        if (source != null){
            HighlightUtil.unmark(source);
        }
        clear();
    }


    /**
     * Identity comparison; it is also true when both slots are null.
     */
    protected boolean isSourceSameAsTarget(){
        return presentations[0] == presentations[1];
    }

    /**
     * Compares the release position with pressPoint by Manhattan distance; reached only while
     * startPoint is set, and the press that sets startPoint also sets pressPoint.
     */
    private boolean isDragging(MouseEvent event) {
        double x = viewTransform.toWorldCoordX(event.getX());
        double y = viewTransform.toWorldCoordY(event.getY());
        if (Math.abs(pressPoint.x-x)+Math.abs(pressPoint.y-y) > DRAG_THRESHOLD ){
            return true;
        }
        return false;
    }

    /**
     * Hook called before completion and around the validity check in mouseMoved; empty by default.
     */
    protected void prepareForPoint() {
    }

    private void cancelCreation() {
        clear();
    }

    /**
     * Resets the gesture to idle: points, start and previous points, the preview, the connecting
     * flag and both endpoint slots are dropped, every overlay shape is removed and the canvas is
     * repainted.
     */
    protected void clear() {
        points.clear();
        startPoint = null;
        previousPoint = null;
        overlay.removeAllShapes();
        previewLine = null;
        connecting = false;
        for (int i = 0 ; i < presentations.length ; i++){
            presentations[i] = null;
        }
        canvas.clear();
        canvas.resetInteraction();
        canvas.repaint();
        // Each stored highlight rectangle is taken off the overlay before the map is emptied.
        Iterator<Object> it = highlights.keySet().iterator();
        while (it.hasNext()){
            Bounds2 r = highlights.get(it.next());
            if (r != null){
                overlay.removeShape(r);
                r = null;
            }
        }
        highlights.clear();
        // Runs last, so a sticky-mode change follows a fully reset gesture.
        resetToolMode();
    }

    /**
     * Subclasses build the actual relation here from points and presentations; completeRelation
     * calls it after appending the end point and before clear().
     */
    public abstract void addPoint(MouseEvent event);

    @Override
    public void mouseMoved(MouseEvent event) {

        // Source highlighting below runs even when idle; the preview and target search only run
        // once a previous point exists.
        clearIfDetached();

        updateHighlight(event);

        if (previousPoint == null) {
            event.consume();
            return;
        }

        updateSelection(event);

        if (previewLine != null) {
            overlay.removeShape(previewLine);
        }

        boolean changeDirection = isChangeDirectionEnabled();

        // Besides the two segment points, computeSegmentPoints records currentPoint.
        Point2D2[] linePoints = computeSegmentPoints(event);
        boolean isFirstSegment = false;
        // Identity check that stays true until the first bend point replaces previousPoint.
        if (startPoint == previousPoint){
            isFirstSegment = true;
        }
        previewLine  = new ArrowShape();
        setupPreview(changeDirection, isFirstSegment);
        previewLine.setPoints(linePoints);

        overlay.addShape(previewLine);
        // The target slot is reset on each move and refilled only from what lies under the cursor
        // now.
        presentations[1] = null;
        JomtPresentation target = findPresentationAt(event);
        if (target != null) {
            presentations[1] = target;
            // With direction changing off, prepareForPoint is called both before and after the
            // isValid check.
            if (!changeDirection) {
                prepareForPoint();
            }
            // Only a valid target is highlighted and reported through onTargetSet; otherwise any
            // target highlight is removed.
            if (isValid()) {
                highlightPresentation(target, 1);
                onTargetSet(target);
            } else {
                clearHighlight();
            }
            if (!changeDirection) {
                prepareForPoint();
            }
        } else {
            clearHighlight();
        }
        afterMouseMove();
        // Only the overlay is refreshed here, not the whole canvas.
        canvas.updateOverlay();
        canvas.repaintOverlay();
        event.consume();
        return;
    }

    @Override
    protected List<DiagramItem> findItemsAt(MouseEvent event, int level, boolean includeRelation) {
        // Both lookups pass their results through filterPresentations, which returns the list as
        // is.
        return filterPresentations(super.findItemsAt(event, level, includeRelation));
    }

    @Override
    protected List<DiagramItem> findItemsAt(Point2D2 point, int level, boolean includeRelation) {
        return filterPresentations(super.findItemsAt(point, level, includeRelation));
    }

    private List<DiagramItem> filterPresentations(List<DiagramItem> items){
        return items;
    }

    /**
     * Prefers the topmost item, then the first listed target, then an element found by position in
     * the diagram; returns null when all three fail. A listed target is cast to JomtPresentation,
     * so the hook must supply only those.
     */
    protected JomtPresentation findPresentationAt(MouseEvent event) {
        JomtPresentation result = null;
        List<DiagramItem> tops = findItemsAt(event, getSearchLevel(), false);
        List<?> diagramItems = findListedTargets(event);
        if ((tops != null && !tops.isEmpty()) || (diagramItems != null && !diagramItems.isEmpty())){
            if (tops != null && !tops.isEmpty()){
                result = getTopPresentation(tops);
            } else {
                result = (JomtPresentation) diagramItems.get(0);
            }
        }
        if (result == null){
            result = findDiagramPresentationAt(event);
        }
        return result;
    }

    /**
     * Hook for choosing the end of a relation; defaults to the same lookup as the source.
     */
    protected JomtPresentation findTargetAt(MouseEvent event){
        return findPresentationAt(event);
    }

    /**
     * Coordinates are truncated to whole numbers before the lookup, so world x 12.7 becomes 12.
     */
    private JomtPresentation findDiagramPresentationAt(MouseEvent event){
        int x = (int)viewTransform.toWorldCoordX(event.getX());
        int y = (int)viewTransform.toWorldCoordY(event.getY());
        Point2D p = new Point2D(x, y);
        JomtPresentation result = PresentationFinder.findAt((UMLDiagram)getDiagram(), p);
        return filterTarget(result);
    }

    /**
     * Accepts only package, model, state, component and component instance shapes and classifiers
     * in display mode 1; anything else, null included, gives null. An accepted shape is still
     * rejected when the preview lies wholly inside it.
     */
    private JomtPresentation filterTarget(JomtPresentation presentation){
        if (   presentation instanceof PackagePresentation
            || presentation instanceof ModelPresentation
            || presentation instanceof StatePresentation
            || presentation instanceof ComponentPresentation
            || presentation instanceof ComponentInstancePresentation
            || isSingleClassifier(presentation)){
            if (isCoveredByTemp((RectPresentation)presentation) || isExcluded(presentation)){
                return null;
            }
            return presentation;
        }
        return null;
    }

    private boolean isExcluded(JomtPresentation presentation){
        return false;
    }

    /**
     * True only when every point of the preview arrow lies inside the shape's area; with no
     * preview it is false.
     */
    private boolean isCoveredByTemp(RectPresentation presentation){
        if (previewLine == null){
            return false;
        }
        Area area = presentation.getArea();
        Point2D[] points = previewLine.getPoints();
        for (int i = 0 ; i < points.length ; i ++){
            if (!area.contains(points[i])){
                return false;
            }
        }
        return true;
    }

    /**
     * True only for a classifier whose display mode is 1.
     */
    private boolean isSingleClassifier(JomtPresentation presentation){
        if (presentation instanceof ClassifierPresentation){
            ClassifierPresentation classifierPresentation = (ClassifierPresentation) presentation;
            if (classifierPresentation.getDisplayMode() == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * Hook for extra targets under the cursor; null or empty means none.
     */
    protected List<?> findListedTargets(MouseEvent event){
        return null;
    }

    /**
     * Hook run after each move has updated preview and highlights, before the overlay is
     * repainted.
     */
    protected void afterMouseMove(){

    }

    /**
     * Only while idle: tracks the element a press would start from, preferring one already picked
     * through DiagramClickHelper, and redraws the source highlight when canStartAt accepts it.
     */
    protected void updateHighlight(MouseEvent event) {
        if (startPoint == null){
            JomtPresentation target = DiagramClickHelper.getPickedPresentation();
            if (target != null) {
                // A picked presentation sets connecting even before any press.
                connecting = true;
            } else {
                target = findPresentationAt(event);
            }
            if (target != null) {
                // No redraw when the element is already the one in the source slot.
                if (target != presentations[0]){
                    if (canStartAt(target)) {
                        clearSourceHighlight();
                        highlightPresentation(target, 0);
                        onSourceSet(target);
                    } else {
                        clearSourceHighlight();
                    }
                }
            } else {
                clearSourceHighlight();
            }
        }
    }

    //do not clear target highlight
    protected void clearSourceHighlight() {
        // highlightRect is removed only while a source rectangle exists, because it holds the last
        // drawn highlight, which may be the source's.
        if (sourceHighlightRect != null && highlightRect != null) {
            overlay.removeShape(highlightRect);
            highlightRect = null;
        }
        sourceHighlightRect = null;
        if (sourceHighlightLine != null) {
            overlay.removeShape(sourceHighlightLine);
            sourceHighlightLine = null;
        }
        // The overlay is repainted even when nothing was removed.
        canvas.updateOverlay();
        canvas.repaintOverlay();
    }

    protected void updateSelection(MouseEvent event) {
        // Selects the element under the cursor through the inherited selectAt.
        selectAt(event, true, true, true, true);
    }

    /**
     * The default style ignores both flags; subclasses can vary the arrow by segment or by the
     * direction setting.
     */
    protected void setupPreview(boolean changeDirection, boolean isFirstSegment){
        previewLine .setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
    }

    /**
     * Builds the two-point segment from previousPoint to the cursor in world coordinates and keeps
     * a copy of the cursor as currentPoint.
     */
    protected Point2D2[] computeSegmentPoints(MouseEvent event){
        Point2D[] points;
        double x = viewTransform.toWorldCoordX(event.getX());
        double y = viewTransform.toWorldCoordY(event.getY());
        Point2D point = new Point2D(x, y);

        currentPoint = new Point2D(point);
        points = new Point2D[] { previousPoint, point };
        return points;
    }

    @Override
    public void mousePressed(MouseEvent event) {

        // Secondary presses are left alone; they only matter on release, where they cancel.
        if (MouseButtonUtil.isSecondaryButton(event)){
            return;
        }
        double x = viewTransform.toWorldCoordX(event.getX());
        double y = viewTransform.toWorldCoordY(event.getY());
        Point2D point = new Point2D(x, y);

        canvas.resetInteraction();
        handleSelection(event, true);

        // Only a primary press while idle can start a gesture; presses during a gesture are just
        // consumed.
        if (startPoint == null) {
            if (!MouseButtonUtil.isPrimaryButton(event)){
                event.consume();
                return;
            }
            // A presentation picked elsewhere takes precedence over the one under the cursor.
            presentations[0] = DiagramClickHelper.getPickedPresentation();
            if (presentations[0] == null){
                presentations[0] = findPresentationAt(event);
            }
            // The base canStartAt accepts null too, so by default a press on empty space also
            // starts a relation.
            if (canStartAt(presentations[0])) {
                // With anchor snap on, the start snaps to the shape: labels start at their
                // horizontal centre and at 30% of the height for compartment classifiers, 50%
                // otherwise; a label at (100,40) sized 80x60 with compartments starts at (140,58).
                // Other rectangles start at their location.
                if (isAnchorSnapEnabled() && presentations[0] instanceof RectPresentation){
                    Point2D anchor = presentations[0].getLocation();
                    if (presentations[0] instanceof LabelPresentation){
                        double w = ((LabelPresentation)presentations[0]).getWidth();
                        double h = ((LabelPresentation)presentations[0]).getHeight();
                        if (isCompartmentClassifier((LabelPresentation)presentations[0])){
                            startPoint = new Point2D(anchor.x + w*0.5, anchor.y + h*0.3);
                        } else {
                            startPoint = new Point2D(anchor.x + w*0.5, anchor.y + h*0.5);
                        }
                    } else {
                        startPoint = new Point2D(anchor);
                    }
                    previousPoint = startPoint;
                } else {
                    startPoint = point;
                    previousPoint = startPoint;
                }

                // pressPoint is the raw press even when startPoint snapped, so isDragging measures
                // real mouse travel.
                pressPoint = point;
                points.add(startPoint);
            } else {
                // A rejected start leaves the mode idle with an empty source slot.
                presentations[0] = null;
            }
            event.consume();
            return;
        }
        event.consume();
    }

    /**
     * Outlines a rectangle, or the straight span of a line, on the overlay, in the source slot for
     * index 0 and the target slot otherwise; the old shape in that slot is removed first. Targets
     * must also pass canEndAt.
     */
    protected void highlightPresentation(Presentation target, int index) {
        if (!isHighlightable(target)) {
            return;
        }
        if (index == 1 && !canEndAt((JomtPresentation) target)){
            return;
        }

        // Subclasses may outline a different presentation from the one that was hit.
        Presentation substitute = resolveHighlightTarget(target);

        if (substitute instanceof RectPresentation) {
            RectPresentation rect = (RectPresentation) substitute;

            Point2D anchor = rect.getLocation();
            double width = rect.getWidth();
            double height = rect.getHeight();
            double x = anchor.x;
            double y = anchor.y;

            // highlightRect serves as a scratch variable and ends up holding the new rectangle.
            if (index == 0){
                highlightRect  = sourceHighlightRect;
            } else {
                highlightRect  = targetHighlightRect;
            }
            if (highlightRect  != null){
                overlay.removeShape(highlightRect);
                highlightRect  = null;
            }
            highlightRect  = new Bounds2(x, y, width, height);
            highlightRect.setLineStyle((byte) 3);
            highlightRect.setFillStyle((byte) 0);
            highlightRect.setLineWidth(2);
            overlay.addShape(highlightRect );
            if (index == 0){
                sourceHighlightRect = highlightRect;
            } else {
                targetHighlightRect = highlightRect;
            }
            // onHighlighted is called only for rectangle highlights, not for lines.
            onHighlighted(substitute, index);
            canvas.updateOverlay();
            canvas.repaintOverlay();

        } else if (substitute instanceof LinePresentation) {
            LinePresentation line = (LinePresentation) substitute;
            Point2D[] points = new Point2D[2];
            // Only the start and end points are outlined, so bends of the line are not followed.
            points[0] = new Point2D(line.getStartPoint());
            points[1] = new Point2D(line.getEndPoint());

            if (index == 0){
                highlightLine = sourceHighlightLine;
            } else {
                highlightLine = targetHighlightLine;
            }
            if (highlightLine != null){
                overlay.removeShape(highlightLine);
                highlightLine = null;
            }
            highlightLine = new LineShape(points);
            highlightLine.setLineStyle((byte) 3);
            highlightLine.setFillStyle((byte) 0);
            overlay.addShape(highlightLine);
            if (index == 0){
                sourceHighlightLine = highlightLine;
            } else {
                targetHighlightLine = highlightLine;
            }
            canvas.updateOverlay();
            canvas.repaintOverlay();
        }
    }

    protected void onHighlighted(Presentation target, int index){}

    protected Presentation resolveHighlightTarget(Presentation target){
        return target;
    }

    protected void clearHighlight() {
        // Only the target highlight shapes are removed, so a source highlight survives.
        if (targetHighlightRect  != null || targetHighlightLine != null){
            if( targetHighlightRect  != null ){
                overlay.removeShape(targetHighlightRect);
                highlightRect  = null ;
            }
            if (targetHighlightLine != null){
                overlay.removeShape(targetHighlightLine);
                highlightLine = null;
            }
        }
        // Both target slots end null whether or not shapes existed.
        targetHighlightRect = null;
        targetHighlightLine = null;
    }

    /**
     * Any Jomt presentation qualifies except qualifier boxes and sequence destruction marks; other
     * presentation types never do.
     */
    protected boolean isHighlightable(Presentation presentation){
        if (presentation instanceof JomtPresentation){
            if (   presentation instanceof QualifierBoxPresentation
                || presentation instanceof SequenceDestructionPresentation){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Hook; the base accepts every source, null included.
     */
    public boolean canStartAt(JomtPresentation presentation){
        return true;
    }

    /**
     * Hook; the base accepts every target, null included.
     */
    public boolean canEndAt(JomtPresentation presentation){
        return true;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // Dragging with the primary button acts like moving, so press, drag and release works like
        // click, move and click.
        if( MouseButtonUtil.isSecondaryButton(event) ){
            return;
        }

        mouseMoved(event);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Escape abandons the gesture at any stage.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelCreation();
        }
    }

    /**
     * Search depth passed to findItemsAt; subclasses can look deeper.
     */
    protected int getSearchLevel(){
        return 1;
    }

    /**
     * Returns the live list, so callers see and change the mode's own points.
     */
    public List<Point2D> getPoints() {
        return points;
    }

    /**
     * Replaces the list; clear() later empties whatever list is set here.
     */
    public void setPoints(List<Point2D> points) {
        this.points = points;
    }

    /**
     * Writes every collected point, ends included, into the relation in place of its old points;
     * exactly two points with the same source and target marks a self loop. At least two points
     * are expected, since the size minus two becomes an array length.
     */
    protected void applyPointsTo(BinaryRelationPresentation binaryRelation) {
        List<Point2D> pointList = getPoints();
        Point2D[] points = new Point2D[pointList.size()-2];
        for (int i = 1 ; i < pointList.size()-1 ; i ++) {
            points[i-1] = pointList.get(i);
        }
        binaryRelation.getPoints().clear();
        binaryRelation.getPoints().addAll(pointList);
        if (points.length == 0 && presentations[0] == presentations[1]) {
            binaryRelation.setSelfLoop(true);
        }
    }

    /**
     * Reads the anchor snap preference as a boolean.
     */
    protected boolean isAnchorSnapEnabled() {
        return Messages.instance.getBoolean("diagram.editor.anchor_snap");
    }

    /**
     * True only when the saved line style is the right-angle one.
     */
    protected boolean isRightAngleLine() {
        return "line_right_angle".equals(ModelSaver.getLineStyle());
    }

    @SuppressWarnings("unchecked")
    protected void layoutSourceEnd(BinaryRelationPresentation binaryRelation, RectPresentation source) {
        if (isAnchorSnapEnabled()) {
            if (isCompartmentClassifier(source)) {
                binaryRelation.setSourceEndRate(0.5, 0.3);
            } else {
                binaryRelation.setSourceEndRate(0.5, 0.5);
            }
        } else {
            Point2D startPointInPaper = getPoints().get(0);
            double rateW;
            double rateH;
            {
                double w = source.getWidth();
                double h = source.getHeight();
                Point2D lt = source.getLocation();
                rateW = (startPointInPaper.x - lt.x) / w;
                rateH = (startPointInPaper.y - lt.y) / h;
            }
            binaryRelation.setSourceEndRate(rateW, rateH);
        }
    }

    /**
     * For right-angle lines with snap on, spreads ends that share a source: the count of edges
     * already linking the source and occupyTarget indexes the rate table, so the first end sits at
     * the centre and later ones alternate outward; a count of 2 gives 0.4. A count of 11 or more
     * falls back to the centre.
     */
    protected void layoutSourceEndSpread(BinaryRelationPresentation binaryRelation, RectPresentation source, JomtPresentation occupyTarget){
        if(isRightAngleLine() && isAnchorSnapEnabled()) {
            int occupyCount = countSharedEdges(source, occupyTarget);
            double[] rates = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1, 1.0, 0.0 };
            if (isCompartmentClassifier(source)){
                // Compartment classifiers start the vertical sequence at 0.3 so ends stay near the
                // name area first.
                double[] ratesY = { 0.3, 0.4, 0.2, 0.5, 0.1, 0.6, 0.0, 0.7, 0.8, 0.9, 1.0 };
                if (occupyCount < rates.length){
                    binaryRelation.setSourceEndRate(rates[occupyCount], ratesY[occupyCount]);
                } else {
                    binaryRelation.setSourceEndRate(0.5, 0.3);
                }
            } else {
                if (occupyCount < rates.length){
                    // Both coordinates use the same rate, so successive ends move along the
                    // shape's diagonal.
                    binaryRelation.setSourceEndRate(rates[occupyCount], rates[occupyCount]);
                } else {
                    binaryRelation.setSourceEndRate(0.5, 0.5);
                }
            }
        } else {
            layoutSourceEnd(binaryRelation, source);
        }
    }

    @SuppressWarnings("unchecked")
    private int countSharedEdges(JomtPresentation shape1, JomtPresentation shape2){
        int result = 0;
        List<?> arrows = Lists.newArrayList(ElementModelUtil.getEdges(shape2));
        for (Edge each : (Iterable<Edge>) (Iterable) ElementModelUtil.getEdges(shape1)){
            if (arrows.contains(each)){
                result ++;
            }
        }
        return result;
    }

    /**
     * True only for a classifier in compartment mode 1 or 3 whose model shows its compartments.
     */
    private boolean isCompartmentClassifier(Presentation shape){
        boolean result = false;
        if (shape instanceof ClassifierPresentation){
            ClassifierPresentation shapePresentation = (ClassifierPresentation)shape;
            if (shapePresentation.getCompartmentMode() == 1 ||
                    shapePresentation.getCompartmentMode() == 3){
                result = ClassifierUtil.isCompartmentShown(shape.getModel());
                return result;
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected void layoutTargetEnd(BinaryRelationPresentation binaryRelation, Presentation target) {
        if (isAnchorSnapEnabled() && target instanceof RectPresentation){
            if (isCompartmentClassifier(target)){
                binaryRelation.setTargetEndRate(0.5, 0.3);
            } else {
                binaryRelation.setTargetEndRate(0.5, 0.5);
            }
        } else {
            List<Point2D> linePoints = getPoints();
            Point2D end = linePoints.get(linePoints.size() - 1);
            if (target instanceof RectPresentation) {
                double w = ((RectPresentation) target).getWidth();
                double h = ((RectPresentation) target).getHeight();
                Point2D point = ((RectPresentation) target).getLocation();
                binaryRelation.setTargetEndRate((end.x - point.x) / w, (end.y - point.y) / h);
            } else if (target instanceof PathPresentation) {
                binaryRelation.setTargetEndRate(PathUtil.getPositionRate(end,
                        (PathPresentation) target), 0.5);
            }
        }
    }

    /**
     * Like layoutSourceEndSpread but sets the target end; edges are counted from occupyTarget to
     * the given shape, and other settings or a non-rectangle fall back to layoutTargetEnd with
     * that same shape.
     */
    protected void layoutTargetEndSpread(BinaryRelationPresentation binaryRelation, JomtPresentation source, JomtPresentation occupyTarget){

        if(isRightAngleLine() && isAnchorSnapEnabled() && source instanceof RectPresentation) {
            int occupyCount = countSharedEdges(occupyTarget, source);
            double[] rates = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1, 1.0, 0.0 };
            if (isCompartmentClassifier(source)){
                double[] ratesY = { 0.3, 0.4, 0.2, 0.5, 0.1, 0.6, 0.0, 0.7, 0.8, 0.9, 1.0 };
                if (occupyCount < rates.length){
                    binaryRelation.setTargetEndRate(rates[occupyCount], ratesY[occupyCount]);
                } else {
                    binaryRelation.setTargetEndRate(0.5, 0.3);
                }
            } else {
                if (occupyCount < rates.length){
                    binaryRelation.setTargetEndRate(rates[occupyCount], rates[occupyCount]);
                } else {
                    binaryRelation.setTargetEndRate(0.5, 0.5);
                }
            }
        } else {
            layoutTargetEnd(binaryRelation, source);
        }
    }

    /**
     * Reads the change-direction preference, which decides when prepareForPoint is called.
     */
    protected boolean isChangeDirectionEnabled(){
        return Messages.instance.getBoolean("basic.change_direction_of_relation");
    }

    /**
     * Hook; false lets a click over empty space move the preview start without recording a bend
     * point.
     */
    protected boolean shouldAddPoint(){
        return true;
    }

    /**
     * Hook deciding whether the current target may be highlighted during a move.
     */
    protected boolean isValid(){
        return true;
    }

    @SuppressWarnings("unchecked")
    private void clearIfCrossingMessage(Point2D point){
        JomtPresentation source = presentations[0];
        if(source instanceof SequenceMessageEndPresentation
                && ((SequenceMessageEndPresentation)source).getOwnerPresentation() instanceof LifelinePresentation){
            source = ((SequenceMessageEndPresentation)source).getOwnerPresentation();
        }
        if(source instanceof LifelinePresentation){
            LifelinePresentation lifeline = (LifelinePresentation)source;
            for(SequenceMessageEndPresentation presentation :
                Iterables.filter(lifeline.getChildren(),SequenceMessageEndPresentation.class)){
                for(SequenceMessagePresentation message : (List<SequenceMessagePresentation>) (List) presentation.getMessages()){
                    if(message.isCreateMessage() && point.y < presentation.getOwnerPresentation().getLocation().y){
                        clear();
                    }
                }
            }
        }
    }

    /**
     * Hooks called when a target or source highlight is accepted; empty by default.
     */
    protected void onTargetSet(Presentation target) {}
    protected void onSourceSet(Presentation source) {}

    /**
     * Decides whether each clear() also leaves sticky tool mode.
     */
    public void setResetToolOnClear(boolean reset){
        this.resetToolOnClear = reset;
    }

    private void resetToolMode(){
        if (resetToolOnClear){
            // The mode change is handed to BackgroundRunner rather than made directly in clear().
            BackgroundRunner.execute(new Runnable(){
                @Override
                public void run() {
                    AppContext.current.setModeSticky(false);
                }
            });
        }
    }

    protected void clearIfDetached(){
        // Checks only the non-null endpoint slots.
        if (Arrays.stream(presentations).filter(Objects::nonNull).anyMatch(this::isDetached)){
            clear();
        }
    }

    /**
     * A presentation with no EMF resource counts as detached.
     */
    protected boolean isDetached(Presentation presentation){
        return presentation.eResource() == null;
    }
}
