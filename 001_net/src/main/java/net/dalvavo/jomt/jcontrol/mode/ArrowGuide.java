/*
 * Shows equal-spacing guides while a diagram presentation is dragged. analyze gathers the
 * presentations lying in the moving item's horizontal row band and vertical column band.
 * updateIndicators then measures the gaps between items on each axis and keeps pairs whose gaps
 * match the moving item's gaps, and drawIndicatorArrows adds arrow and guide-line shapes for those
 * pairs to the DiagramEditor. Between calls the class keeps the row and column lists, gap maps
 * keyed by gap size, the chosen pairs, and a per-axis step counter that walks through the moving
 * item's gaps in ascending order. analyze must run first for a drag because it resets that state
 * and records the moving presentation; setShapeLayer must be called before shapes are drawn, and
 * reset drops the layer again.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ArrowShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.LineShape;
import app.menu.handlers.ViewTransform;

import com.google.common.collect.Iterables;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.MMEdgePresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.PresentationFinder;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrowGuide {
    private static final Logger logger = LoggerFactory.getLogger(ArrowGuide.class);

    /**
     * Supplies the diagram, the view transform and the canvas size used to build the bands; set on
     * each analyze call.
     */
    private DiagramView view;
    /**
     * Layer that receives the arrow and line shapes; it is null after reset until setShapeLayer is
     * called again.
     */
    private DiagramEditor shapeLayer;

    /**
     * Set to INITIAL_TOLERANCE at the start of each snap attempt and narrowed to the signed
     * difference of each accepted match, so after an attempt it holds the difference of the last
     * accepted match.
     */
    private double horizontalTolerance;
    private double verticalTolerance;

    /**
     * Compared by identity throughout: wherever a pair slot holds this object, its stored bounds
     * are replaced by the bounds the caller passes in.
     */
    private JomtPresentation movingPresentation;

    /**
     * Set by analyze only when at least one axis has three or more items, the moving one included.
     */
    private boolean hasAlignment = false;
    private boolean hasHorizontalMatch = false;
    private boolean hasVerticalMatch = false;
    /**
     * After analyze, the row items are sorted by left edge and the column items by top edge, with
     * the moving presentation included; gap collection and occlusion checks rely on this index
     * order.
     */
    private List<JomtPresentation> rowItems = new ArrayList<JomtPresentation>(0);
    private List<JomtPresentation> columnItems = new ArrayList<JomtPresentation>(0);
    /**
     * Shapes currently on the shape layer, kept so clearShapes can remove exactly those.
     */
    private List<ArrowShape> horizontalArrows = new ArrayList<ArrowShape>(0);
    private List<ArrowShape> verticalArrows = new ArrayList<ArrowShape>(0);
    private List<LineShape> horizontalLines = new ArrayList<LineShape>(0);
    private List<LineShape> verticalLines = new ArrayList<LineShape>(0);
    /**
     * Key is a gap in world units and the value holds the pairs (left or top member first) with
     * that gap, within EPSILON. The ToMoving maps hold pairs that contain the moving presentation
     * and the Between maps hold the rest. Only resetState empties them.
     */
    private Map<Double, List<JomtPresentation[]>> horizontalGapsBetween = new HashMap<Double, List<JomtPresentation[]>>();
    private Map<Double, List<JomtPresentation[]>> horizontalGapsToMoving = new HashMap<Double, List<JomtPresentation[]>>();
    private Map<Double, List<JomtPresentation[]>> verticalGapsBetween = new HashMap<Double, List<JomtPresentation[]>>();
    private Map<Double, List<JomtPresentation[]>> verticalGapsToMoving = new HashMap<Double, List<JomtPresentation[]>>();
    /**
     * Pairs chosen by the last successful search on each axis, read by the draw methods;
     * expandPairs replaces their contents in place.
     */
    private List<JomtPresentation[]> horizontalPairs = new ArrayList<JomtPresentation[]>(0);
    private List<JomtPresentation[]> verticalPairs = new ArrayList<JomtPresentation[]>(0);

    /**
     * Largest difference, in world units, between two gaps that still counts as a match; each
     * attempt restarts from this value.
     */
    private static final double INITIAL_TOLERANCE = 6.0;
    /**
     * Gaps less than this apart share one bucket in the gap maps; it is also the slack used by
     * collectNearGaps.
     */
    private static final double EPSILON = 1.0;

    /**
     * Values reported by getHorizontalMode and getVerticalMode: MOVING_FIRST when the first chosen
     * pair starts with the moving item, BOTH when gaps on both sides of it matched, NONE
     * otherwise.
     */
    public static final int HORIZONTAL_MOVING_FIRST = 1;
    public static final int HORIZONTAL_NONE = 2;
    public static final int HORIZONTAL_BOTH = 3;
    public static final int VERTICAL_MOVING_FIRST = 4;
    public static final int VERTICAL_NONE = 5;
    public static final int VERTICAL_BOTH = 6;
    /**
     * Returned by gapAtStep when there is no gap at the requested step.
     */
    private static final double UNSET_GAP = -1.0;
    /**
     * Negative step value meaning every gap-to-moving has been tried; the find loops skip while
     * the step is negative, and only analyze sets it back to zero.
     */
    private static final int STEP_EXHAUSTED = -10;
    private static final int NONE = -1;
    /**
     * Used both as pair indices (first and second member) and as the phase codes returned by
     * classifyMovingPairs.
     */
    private static final int ROLE_ZERO = 0;
    private static final int ROLE_ONE = 1;
    private static final int ROLE_TWO = 2;
    /**
     * Axis codes: horizontal means items spaced along x in a row, vertical means items spaced
     * along y in a column.
     */
    private static final int AXIS_HORIZONTAL = 0;
    private static final int AXIS_VERTICAL = 1;

    private int horizontalMode;
    private int verticalMode;

    /**
     * Index into the ascending gaps-to-moving that the gap matchers try next; it advances after
     * each failed attempt and persists across calls.
     */
    private int horizontalStep = 0;
    private int verticalStep = 0;

    public void setShapeLayer(DiagramEditor shapeLayer) {
        this.shapeLayer = shapeLayer;
    }

    /**
     * Decides whether the dragged presentation can take part at all. It returns false for the
     * listed types and for labels that isRelationLabel accepts, and true for anything else.
     */
    private boolean isAlignable(JomtPresentation presentation) {
        if (presentation instanceof ActivityPartitionPresentation) {
            return false;
        }
        if (presentation instanceof PinPresentation) {
            return false;
        }
        if (presentation instanceof SequenceMessageEndPresentation) {
            return false;
        }
        if (presentation instanceof EntryPointPresentation) {
            return false;
        }
        if (presentation instanceof ExitPointPresentation) {
            return false;
        }
        if (presentation instanceof MMTopicPresentation) {
            return false;
        }
        if (presentation instanceof ActivityParameterNodePresentation) {
            return false;
        }
        if (presentation instanceof DurationConstraintPresentation) {
            return false;
        }
        if (presentation instanceof TimeConstraintPresentation) {
            return false;
        }
        if (isRelationLabel(presentation)) {
            return false;
        }
        return true;
    }

    /**
     * Filters the other presentations that may serve as neighbours. Unlike isAlignable, it also
     * rejects frames, relations, messages, ports and destructions, and it accepts labels whatever
     * their owner.
     */
    private boolean isCandidate(JomtPresentation presentation) {
        if (presentation instanceof ActivityPartitionPresentation) {
            return false;
        }
        if (presentation instanceof FramePresentation) {
            return false;
        }
        if (presentation instanceof BinaryRelationPresentation) {
            return false;
        }
        if (presentation instanceof SequenceMessageEndPresentation) {
            return false;
        }
        if (presentation instanceof CommunicationMessagePresentation) {
            return false;
        }
        if (presentation instanceof PortPresentation) {
            return false;
        }
        if (presentation instanceof EntryPointPresentation) {
            return false;
        }
        if (presentation instanceof ExitPointPresentation) {
            return false;
        }
        if (presentation instanceof PinPresentation) {
            return false;
        }
        if (presentation instanceof SequenceDestructionPresentation) {
            return false;
        }
        if (presentation instanceof MMEdgePresentation) {
            return false;
        }
        if (presentation instanceof MMTopicPresentation) {
            return false;
        }
        if (presentation instanceof ActivityParameterNodePresentation) {
            return false;
        }
        if (presentation instanceof DurationConstraintPresentation) {
            return false;
        }
        if (presentation instanceof TimeConstraintPresentation) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the row and column item lists for one moving presentation. Candidates must share
     * the container found under the point (canAlign), and when there is no container there, owned
     * presentations are skipped. Afterwards the moving item is added and each list is sorted. An
     * axis counts only when it has three or more items, that is, at least two neighbours besides
     * the moving one.
     */
    public void analyze(DiagramView view, JomtPresentation movingPresentation, Bounds2 movingBounds,
            List<JomtPresentation> relationPresentations, Point2D2 point) {
        this.view = view;
        // Flags, step counters, lists and maps are all reset first, so a call that returns early
        // leaves nothing from a previous drag to find or draw.
        hasAlignment = false;
        hasHorizontalMatch = false;
        hasVerticalMatch = false;
        horizontalStep = 0;
        verticalStep = 0;
        resetState();

        // Null bounds or a non-alignable item end the analysis with hasAlignment still false.
        if (movingBounds == null) {
            return;
        }
        if (!isAlignable(movingPresentation)) {
            return;
        }

        Diagram diagram = view.getDiagram();
        // Each band spans the visible canvas in world units along one axis and the moving bounds
        // along the other; only presentations that meet a band are considered.
        Bounds2 rowBand = toRowBand(movingBounds);
        Bounds2 columnBand = toColumnBand(movingBounds);
        if (rowBand == null || columnBand == null) {
            return;
        }
        // Null for mind-map and statechart diagrams or when nothing is found under the point; null
        // means only unowned presentations qualify below.
        JomtPresentation container = findPresentationAt(movingPresentation, point);
        for (Object object : diagram.getPresentations()) {
            if (!(object instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation presentation = (JomtPresentation) object;
            if (!isCandidate(presentation)) {
                continue;
            }
            if (presentation == movingPresentation) {
                continue;
            }
            if (relationPresentations.contains(presentation)) {
                continue;
            }
            if (isContainedIn(movingPresentation, presentation)) {
                continue;
            }
            if (isCollapsedTopic(presentation)) {
                continue;
            }
            if (container == null && hasOwner(presentation)) {
                continue;
            }
            if (!isDirectlyOwnedBy(movingPresentation, presentation)) {
                continue;
            }
            // Keeps a presentation from being added twice if the diagram lists it more than once.
            if (rowItems.contains(presentation) || columnItems.contains(presentation)) {
                continue;
            }
            // The row band is tested first, so an item that meets both bands counts only in the
            // row.
            if (overlapsBand(rowBand, presentation)) {
                if (canAlign(presentation, container)) {
                    rowItems.add(presentation);
                }
                continue;
            }
            if (overlapsBand(columnBand, presentation)) {
                if (canAlign(presentation, container)) {
                    columnItems.add(presentation);
                }
            }
        }

        // Must be assigned before the sorts below, because the comparators swap in the moving
        // bounds for this object.
        this.movingPresentation = movingPresentation;
        updateRowItems(movingPresentation, movingBounds);
        updateColumnItems(movingPresentation, movingBounds);
        // The count includes the moving item, so three items means two neighbours; with fewer on
        // both axes hasAlignment stays false.
        if (rowItems.size() < 3 && columnItems.size() < 3) {
            return;
        }
        this.movingPresentation = movingPresentation;
        hasAlignment = true;
        if (rowItems.size() >= 3) {
            hasHorizontalMatch = true;
        }
        if (columnItems.size() >= 3) {
            hasVerticalMatch = true;
        }
    }

    /**
     * A state counts as owned when its region belongs to another state; a state whose region has
     * no owning state counts as unowned. Any other presentation is owned when getContainer is
     * non-null.
     */
    private boolean hasOwner(JomtPresentation presentation) {
        if (presentation instanceof StatePresentation) {
            StatePresentation statePresentation = (StatePresentation) presentation;
            State state = (State) statePresentation.getModel();
            Region region = state.getContainer();
            if (region == null) {
                return false;
            }
            if (region.getState() == null) {
                return false;
            }
            return true;
        }
        if (presentation.getContainer() == null) {
            return false;
        }
        return true;
    }

    /**
     * The left edge is the world x of screen x 0 and the width is canvas pixels divided by scale,
     * so the band covers the visible width; for example, scale 2 and an 800-pixel canvas give 400
     * world units. Its y and height come from the moving bounds.
     */
    private Bounds2 toRowBand(Bounds2 bounds) {
        ViewTransform viewTransform = view.getViewTransform();
        double x = viewTransform.toWorldCoordX(0);
        double y = bounds.getY();
        double width = view.getCanvas().getWidth() / viewTransform.getScale();
        double height = bounds.getHeight();
        Bounds2 band = new Bounds2();
        band.setBounds(x, y, width, height);
        return band;
    }

    /**
     * Column counterpart of toRowBand: x and width come from the moving bounds, and y and height
     * cover the visible canvas height in world units.
     */
    private Bounds2 toColumnBand(Bounds2 bounds) {
        ViewTransform viewTransform = view.getViewTransform();
        double x = bounds.getX();
        double y = viewTransform.toWorldCoordY(0);
        double width = bounds.getWidth();
        double height = view.getCanvas().getHeight() / viewTransform.getScale();
        Bounds2 band = new Bounds2();
        band.setBounds(x, y, width, height);
        return band;
    }

    /**
     * Uses boundsOf, so rect presentations are tested with their location and size.
     */
    private boolean overlapsBand(Bounds2 band, JomtPresentation presentation) {
        return band.intersects(boundsOf(presentation));
    }

    /**
     * Adds the moving item and sorts the row by left edge. If the moving presentation is neither a
     * RectPresentation nor a PolyLinePresentation, the row list is emptied, which rules out
     * horizontal alignment.
     */
    private void updateRowItems(JomtPresentation presentation, Bounds2 bounds) {
        if (presentation instanceof RectPresentation) {
            rowItems.add(presentation);
            Collections.sort(rowItems, new MinXComparator(toArea(bounds)));
            return;
        }
        if (presentation instanceof PolyLinePresentation) {
            rowItems.add(presentation);
            Collections.sort(rowItems, new MinXComparator(toArea(bounds)));
            return;
        }
        rowItems.clear();
    }

    /**
     * Column counterpart of updateRowItems, sorting by top edge and emptying the list for other
     * presentation types.
     */
    private void updateColumnItems(JomtPresentation presentation, Bounds2 bounds) {
        if (presentation instanceof RectPresentation) {
            columnItems.add(presentation);
            Collections.sort(columnItems, new MinYComparator(toArea(bounds)));
            return;
        }
        if (presentation instanceof PolyLinePresentation) {
            columnItems.add(presentation);
            Collections.sort(columnItems, new MinYComparator(toArea(bounds)));
            return;
        }
        columnItems.clear();
    }

    /**
     * Orders presentations by left edge. For the moving presentation it uses the anchor area (the
     * bounds passed to analyze) instead of its stored bounds. It is a raw Comparator, so both
     * arguments are cast to JomtPresentation.
     */
    class MinXComparator implements Comparator {
        private Area anchor;

        public MinXComparator(Area anchor) {
            this.anchor = anchor;
        }

        public int compareMinX(JomtPresentation p1, JomtPresentation p2) {
            Area b1 = boundsOf(p1);
            if (p1 == movingPresentation) {
                b1 = anchor;
            }

            Area b2 = boundsOf(p2);
            if (p2 == movingPresentation) {
                b2 = anchor;
            }

            double r1 = b1.getMinX();
            double r2 = b2.getMinX();

            return Double.compare(r1, r2);
        }

        @Override
        public int compare(Object o1, Object o2) {
            JomtPresentation p1 = (JomtPresentation) o1;
            JomtPresentation p2 = (JomtPresentation) o2;

            return compareMinX(p1, p2);
        }
    }

    /**
     * Same as MinXComparator, but orders by top edge.
     */
    class MinYComparator implements Comparator {
        private Area anchor;

        public MinYComparator(Area anchor) {
            this.anchor = anchor;
        }

        public int compareMinY(JomtPresentation p1, JomtPresentation p2) {
            Area b1 = boundsOf(p1);
            if (p1 == movingPresentation) {
                b1 = anchor;
            }

            Area b2 = boundsOf(p2);
            if (p2 == movingPresentation) {
                b2 = anchor;
            }

            double r1 = b1.getMinY();
            double r2 = b2.getMinY();

            return Double.compare(r1, r2);
        }

        @Override
        public int compare(Object o1, Object o2) {
            JomtPresentation p1 = (JomtPresentation) o1;
            JomtPresentation p2 = (JomtPresentation) o2;

            return compareMinY(p1, p2);
        }
    }

    /**
     * Removes every shape this guide added from shapeLayer and forgets them; with empty lists it
     * never touches shapeLayer.
     */
    public void clearShapes() {
        for (ArrowShape s : horizontalArrows) {
            shapeLayer.removeShape(s);
        }
        for (ArrowShape s : verticalArrows) {
            shapeLayer.removeShape(s);
        }
        for (LineShape s : horizontalLines) {
            shapeLayer.removeShape(s);
        }
        for (LineShape s : verticalLines) {
            shapeLayer.removeShape(s);
        }
        horizontalArrows.clear();
        verticalArrows.clear();
        horizontalLines.clear();
        verticalLines.clear();
    }

    /**
     * Collects gaps for the current bounds, then makes up to one attempt per distinct
     * gap-to-moving. After each failure it clears the pairs and advances horizontalStep, so
     * matchHorizontalGap moves on to the next larger gap. Returns true with horizontalPairs
     * holding the chosen pairs.
     */
    public boolean findHorizontalAlignment(Bounds2 b) {
        if (!hasAlignment) {
            return false;
        }
        if (!hasHorizontalMatch) {
            return false;
        }
        // The gap maps are not emptied here, so they keep gaps added by earlier calls since the
        // last analyze.
        collectHorizontalGaps(b);
        for (int i = 0; i < horizontalGapsToMoving.size(); i++) {
            // Once gapAtStep has marked the step exhausted, every remaining pass is skipped, and
            // later calls skip too until analyze resets the step.
            if (horizontalStep < 0) {
                continue;
            }
            if (tryHorizontalSnap(b)) {
                return true;
            } else {
                horizontalPairs.clear();
                horizontalStep++;
            }
        }

        return false;
    }

    /**
     * Resets the tolerance, then prefers a match with equal gaps on both sides of the moving item,
     * and otherwise matches the gap at the current step against gaps between other items. The
     * attempt succeeds only if expandPairs leaves a non-empty chain; expandPairs also rewrites
     * horizontalPairs in place.
     */
    private boolean tryHorizontalSnap(Bounds2 b) {
        horizontalTolerance = INITIAL_TOLERANCE;

        boolean canSnap = findBestHorizontalPair();
        if (!canSnap) {
            canSnap = matchHorizontalGap();
        }

        if (expandPairs(horizontalPairs, b, AXIS_HORIZONTAL).isEmpty()) {
            return false;
        }

        return canSnap;
    }

    /**
     * Returns the pairs of every gap g for which the distance between g and value differs from the
     * tolerance's size by less than EPSILON, in ascending gap order. Example: value 27 and
     * tolerance 2 take gaps 25 and 29 (distance 2) but not 27 itself (distance 0, which is off by
     * 2).
     */
    private List<JomtPresentation[]> collectNearGaps(Map<Double, List<JomtPresentation[]>> gapPairs, double value, double tolerance) {
        List<JomtPresentation[]> result = new ArrayList<JomtPresentation[]>(0);
        List<Double> gaps = new ArrayList<Double>(gapPairs.keySet());
        Collections.sort(gaps);
        for (int i = 0; i < gaps.size(); i++) {
            double gap = gaps.get(i);
            double diff = Math.abs(gap - value);
            if (isNear(Math.abs(diff), Math.abs(tolerance))) {
                List<JomtPresentation[]> pairs = gapPairs.get(gap);
                result.addAll(pairs);
            }
        }
        return result;
    }

    /**
     * Returns the step-th smallest gap key, or UNSET_GAP when the map is empty or the step runs
     * past the last key. In the second case it also marks that axis's step as exhausted. Example:
     * keys 12 and 30 give 12 at step 0, 30 at step 1, and exhaustion at step 2.
     */
    private double gapAtStep(Map<Double, List<JomtPresentation[]>> gapPairs, int step, int axis) {
        List<Double> keys = new ArrayList<Double>(gapPairs.keySet());
        if (keys.isEmpty()) {
            return UNSET_GAP;
        }
        if (step >= keys.size()) {
            if (axis == AXIS_HORIZONTAL) {
                horizontalStep = STEP_EXHAUSTED;
            } else if (axis == AXIS_VERTICAL) {
                verticalStep = STEP_EXHAUSTED;
            }
            return UNSET_GAP;
        }
        Collections.sort(keys);
        return keys.get(step);

    }

    /**
     * Visits every pair i<j of rowItems, including non-adjacent ones, with the left member first
     * because of the minX sort. It measures each gap with movingBounds in place of the moving
     * item. Pairs that touch or overlap (gap 0 or less) are skipped. Example: left x 10 width 40
     * and right x 70 give gap 20, filed under the to-moving or between map.
     */
    private void collectHorizontalGaps(Bounds2 movingBounds) {
        for (int i = 0; i < rowItems.size(); i++) {
            JomtPresentation p1 = rowItems.get(i);
            for (int j = i + 1; j < rowItems.size(); j++) {
                JomtPresentation p2 = rowItems.get(j);
                List<JomtPresentation[]> targetList = null;
                double gap;
                Bounds2 leftBounds = new Bounds2(boundsOf(p1));
                Bounds2 rightBounds = new Bounds2(boundsOf(p2));
                if (p1 == movingPresentation || p2 == movingPresentation) {
                    if (p1 == movingPresentation) {
                        leftBounds = movingBounds;
                    } else if (p2 == movingPresentation) {
                        rightBounds = movingBounds;
                    }
                    gap = horizontalGap(leftBounds, rightBounds);
                    if (gap <= 0) {
                        continue;
                    }
                    targetList = getOrCreateGapList(horizontalGapsToMoving, gap);
                } else {
                    gap = horizontalGap(leftBounds, rightBounds);
                    if (gap <= 0) {
                        continue;
                    }
                    targetList = getOrCreateGapList(horizontalGapsBetween, gap);
                }

                if (targetList != null) {
                    targetList.add(new JomtPresentation[] { p1, p2 });
                }
            }
        }
    }

    /**
     * Reuses an existing key within EPSILON of gap. So 20.0 and 20.6 share the key 20.0 created
     * first, while 21.0 gets its own key; when several keys are near, HashMap iteration order
     * decides which one is used.
     */
    private List<JomtPresentation[]> getOrCreateGapList(Map<Double, List<JomtPresentation[]>> map, double gap) {
        List<JomtPresentation[]> list = findGapList(map, gap);
        if (list == null) {
            list = new ArrayList<JomtPresentation[]>(0);
            map.put(gap, list);
        }
        return list;
    }

    /**
     * Positive when right starts after left ends: right's x minus left's right edge.
     */
    private double horizontalGap(Bounds2 left, Bounds2 right) {
        double leftRight = left.getX() + left.getWidth();
        double rightLeft = right.getX();
        return rightLeft - leftRight;
    }

    private List<JomtPresentation[]> findGapList(Map<Double, List<JomtPresentation[]>> gapPairs, double targetGap) {
        for (double array : gapPairs.keySet()) {
            if (isNear(targetGap, array)) {
                return gapPairs.get(array);
            }
        }
        return null;
    }

    /**
     * Strictly less than EPSILON, so values exactly 1.0 apart are not near.
     */
    private boolean isNear(double a, double b) {
        double diff = Math.abs(a - b);
        if (diff < EPSILON) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Signed difference of the last accepted horizontal match, or INITIAL_TOLERANCE if the last
     * attempt accepted none.
     */
    public double getHorizontalTolerance() {
        return this.horizontalTolerance;
    }

    /**
     * For each chosen pair whose vertical extents meet, adds one arrow across the gap at the
     * middle of the shared y range, plus two guide lines along the facing edges spanning that
     * range. Shapes are added, not replaced, so clearShapes (as in updateIndicators) must run
     * between draws or the shapes pile up.
     */
    public void drawHorizontalArrows(Bounds2 movingBounds) {
        if (!hasAlignment) {
            return;
        }
        if (!hasHorizontalMatch) {
            return;
        }
        for (JomtPresentation[] pairArray : horizontalPairs) {
            JomtPresentation p1 = pairArray[ROLE_ZERO];
            JomtPresentation p2 = pairArray[ROLE_ONE];

            Bounds2 leftBounds = new Bounds2(boundsOf(p1));
            Bounds2 rightBounds = new Bounds2(boundsOf(p2));
            if (p1 == movingPresentation) {
                leftBounds = movingBounds;
            } else if (p2 == movingPresentation) {
                rightBounds = movingBounds;
            }

            double[] overlap = verticalOverlap(leftBounds, rightBounds);
            if (overlap == null) {
                continue;
            }

            ArrowShape arrow = createArrow(horizontalArrowPoints(overlap, leftBounds, rightBounds));
            shapeLayer.addShape(arrow);
            horizontalArrows.add(arrow);

            // rightLine sits on the left item's right edge, and leftLine below sits on the right
            // item's left edge.
            LineShape rightLine = createGuideLine(rightEdgeGuidePoints(overlap, leftBounds, rightBounds));
            shapeLayer.addShape(rightLine);
            horizontalLines.add(rightLine);

            LineShape leftLine = createGuideLine(leftEdgeGuidePoints(overlap, leftBounds, rightBounds));
            shapeLayer.addShape(leftLine);
            horizontalLines.add(leftLine);
        }
        logger.debug("HorizonArrows size : " + horizontalArrows.size() + " HorizonLines size : " + horizontalLines.size());
    }

    /**
     * overlap holds the centre y and height from verticalOverlap, so x and width here are really a
     * y centre and a height. The line runs from centre minus half the height to centre plus half
     * at the left item's right edge; for example, centre 100 and height 40 give y 80 to 120.
     */
    private Point2D2[] rightEdgeGuidePoints(double[] overlap, Bounds2 leftBounds, Bounds2 rightBounds) {
        double x = overlap[0];
        double width = overlap[1];
        double rightEdgeX = leftBounds.getX() + leftBounds.getWidth();

        double topY = x - width / 2;
        double bottomY = x + width / 2;

        Point2D2 rightTop = new Point2D2(rightEdgeX, topY);
        Point2D2 rightBottom = new Point2D2(rightEdgeX, bottomY);

        return new Point2D2[] { rightTop, rightBottom };
    }

    /**
     * Same span as rightEdgeGuidePoints, but placed at the right item's left edge.
     */
    private Point2D2[] leftEdgeGuidePoints(double[] overlap, Bounds2 leftBounds, Bounds2 rightBounds) {
        double x = overlap[0];
        double width = overlap[1];
        double leftEdgeX = rightBounds.getX();

        double topY = x - width / 2;
        double bottomY = x + width / 2;

        Point2D2 leftTop = new Point2D2(leftEdgeX, topY);
        Point2D2 leftBottom = new Point2D2(leftEdgeX, bottomY);

        return new Point2D2[] { leftTop, leftBottom };
    }

    /**
     * Every guide line gets the same colour, width and style bytes; only the points differ.
     */
    private LineShape createGuideLine(Point2D2[] points) {
        LineShape line = new LineShape();
        line.setColor(ColorPalette.getInstance().createRgbColor(128, 128, 105));
        line.setStyle((byte) 0);
        line.setHeadStyle((byte) 1);
        line.setLineWidth(2);
        line.setPoints(points);
        return line;
    }

    /**
     * Horizontal segment at the overlap centre y, from the left item's right edge to the right
     * item's left edge. For example, left ending at 50, right starting at 70 and centre 100 give
     * (50,100) to (70,100).
     */
    private Point2D2[] horizontalArrowPoints(double[] centerWidth, Bounds2 leftBounds, Bounds2 rightBounds) {
        double leftRight = leftBounds.getX() + leftBounds.getWidth();
        double rightLeft = rightBounds.getX();
        double y = centerWidth[ROLE_ZERO];
        Point2D2[] points = new Point2D2[2];
        points[ROLE_ZERO] = new Point2D2(leftRight, y);
        points[ROLE_ONE] = new Point2D2(rightLeft, y);
        return points;
    }

    /**
     * Every arrow gets the same colour, line width and head size 17 for head indices 0 and 1; only
     * the points differ.
     */
    private ArrowShape createArrow(Point2D2[] points) {
        ArrowShape arrow = new ArrowShape();
        arrow.setColor(ColorPalette.getInstance().createRgbColor(255, 20, 20));
        arrow.setStyle((byte) 0);
        arrow.setHeadStyle((byte) 1);
        arrow.setLineWidth(2);
        arrow.setHeadSize(0, 17);
        arrow.setHeadSize(1, 17);
        arrow.setPoints(points);
        return arrow;
    }

    /**
     * Removes drawn shapes before dropping shapeLayer, because clearShapes needs the layer. It
     * also empties all lists and maps and forgets the moving presentation. Step counters are left
     * alone; analyze resets them.
     */
    public void reset() {
        clearShapes();
        resetState();
        shapeLayer = null;
        movingPresentation = null;
        hasAlignment = false;
        hasHorizontalMatch = false;
        hasVerticalMatch = false;
    }

    /**
     * Empties the items, pairs and gap maps and sets both modes to NONE; it does not touch drawn
     * shapes, flags or step counters.
     */
    private void resetState() {
        rowItems.clear();
        columnItems.clear();
        horizontalPairs.clear();
        verticalPairs.clear();
        horizontalGapsToMoving.clear();
        horizontalGapsBetween.clear();
        verticalGapsToMoving.clear();
        verticalGapsBetween.clear();
        setHorizontalMode(HORIZONTAL_NONE);
        setVerticalMode(VERTICAL_NONE);
    }

    public int getHorizontalMode() {
        return horizontalMode;
    }

    private void setHorizontalMode(int horizontalMode) {
        this.horizontalMode = horizontalMode;
    }

    /**
     * Looks only at the first pair of the chosen list. Lists taken from the gap maps are never
     * empty, because each key is created together with the pair that caused it.
     */
    private void updateHorizontalMode(List<JomtPresentation[]> pairs) {
        JomtPresentation[] p = pairs.get(0);
        JomtPresentation p1 = p[ROLE_ZERO];
        if (movingPresentation == p1) {
            setHorizontalMode(HORIZONTAL_MOVING_FIRST);
        } else {
            setHorizontalMode(HORIZONTAL_NONE);
        }
    }

    /**
     * Splits the gaps-to-moving into gaps on the moving item's left and right, and compares every
     * left gap with every right gap. The rounded half difference must be smaller than the current
     * tolerance, which then shrinks to it, so the closest combination wins and ties keep the first
     * one found. Example: 30 and 24 give 3, accepted; then 30 and 27 give 2, accepted. A result of
     * 0 blocks any further match.
     */
    private boolean findBestHorizontalPair() {
        boolean found = false;
        Map<Double, List<JomtPresentation[]>> left = new HashMap<Double, List<JomtPresentation[]>>(0);
        Map<Double, List<JomtPresentation[]>> right = new HashMap<Double, List<JomtPresentation[]>>(0);

        splitPairsByGap(horizontalGapsToMoving, left, right);

        List<Double> leftKeys = new ArrayList<Double>(left.keySet());
        List<Double> rightKeys = new ArrayList<Double>(right.keySet());

        Collections.sort(leftKeys);
        Collections.sort(rightKeys);

        double keyRight = 0;
        for (double keyLeft : leftKeys) {
            for (double kR : rightKeys) {
                double dif = keyLeft - kR;
                // Half the difference is how far the moving item must shift for both gaps to
                // become equal, since a shift of d changes one gap by +d and the other by -d. For
                // example, gaps 30 and 24 need a shift of 3.
                dif = roundToInt(dif / 2);
                if (Math.abs(dif) < Math.abs(horizontalTolerance)) {
                    horizontalPairs.clear();
                    horizontalPairs.addAll(left.get(keyLeft));
                    horizontalPairs.addAll(right.get(kR));
                    keyRight = kR;
                    setHorizontalMode(HORIZONTAL_BOTH);
                    horizontalTolerance = dif;
                    found = true;
                }
            }
        }
        // Adds between-pairs whose gap lies about the final tolerance away from the chosen right
        // gap; see collectNearGaps.
        if (found) {
            List<JomtPresentation[]> innerPairs = collectNearGaps(horizontalGapsBetween, keyRight, horizontalTolerance);
            horizontalPairs.addAll(innerPairs);
        }
        return found;
    }

    // Pairs whose second element is the moving presentation go to "left", those whose first element is it go to "right".
    private void splitPairsByGap(Map<Double, List<JomtPresentation[]>> gapPairs, Map<Double, List<JomtPresentation[]>> left, Map<Double, List<JomtPresentation[]>> right) {
        // The to-moving maps passed in hold only pairs that include the moving presentation, so
        // one of the two branches below always picks the target list.
        for (double key : gapPairs.keySet()) {
            List<JomtPresentation[]> list = gapPairs.get(key);
            for (JomtPresentation[] pair : list) {
                List<JomtPresentation[]> target = null;
                JomtPresentation p1 = pair[ROLE_ZERO];
                JomtPresentation p2 = pair[ROLE_ONE];
                if (p1 == movingPresentation) {
                    target = getOrCreateGapList(right, key);
                } else if (p2 == movingPresentation) {
                    target = getOrCreateGapList(left, key);
                }
                if (list != null) {
                    target.add(pair);
                }
            }
        }
    }

    /**
     * Takes the gap-to-moving at the current step and compares it with every gap between other
     * items. A closer between gap replaces the previous choice and narrows the tolerance to the
     * signed difference, so the smallest difference under 6 wins whatever the HashMap order.
     * Example: moving gap 20 against between gaps 25 and 22 ends with 22 and a difference of 2.
     */
    private boolean matchHorizontalGap() {
        boolean found = false;
        double valueLeft = gapAtStep(horizontalGapsToMoving, horizontalStep, AXIS_HORIZONTAL);
        if (UNSET_GAP == valueLeft) {
            return found;
        }
        for (double valueRight : horizontalGapsBetween.keySet()) {
            double diff = valueRight - valueLeft;
            if (Math.abs(diff) < Math.abs(horizontalTolerance)) {
                List<JomtPresentation[]> chosenLeftList = horizontalGapsToMoving.get(valueLeft);
                horizontalPairs.clear();
                horizontalPairs.addAll(chosenLeftList);
                horizontalPairs.addAll(horizontalGapsBetween.get(valueRight));
                // The mode comes from the first to-moving pair: MOVING_FIRST when the moving item
                // is its left member.
                updateHorizontalMode(chosenLeftList);
                horizontalTolerance = diff;
                found = true;
            }
        }
        return found;
    }

    public int getVerticalMode() {
        return verticalMode;
    }

    public void setVerticalMode(int verticalMode) {
        this.verticalMode = verticalMode;
    }

    /**
     * Vertical counterpart of updateHorizontalMode; MOVING_FIRST means the moving item is the
     * upper member of the first pair.
     */
    private void updateVerticalMode(List<JomtPresentation[]> pairs) {
        JomtPresentation[] p = pairs.get(0);
        JomtPresentation p1 = p[ROLE_ZERO];
        if (movingPresentation == p1) {
            setVerticalMode(VERTICAL_MOVING_FIRST);
        } else {
            setVerticalMode(VERTICAL_NONE);
        }
    }

    /**
     * Vertical counterpart of findHorizontalAlignment, driven by verticalStep and the column gap
     * maps.
     */
    public boolean findVerticalAlignment(Bounds2 b) {
        if (!hasAlignment) {
            return false;
        }
        if (!hasVerticalMatch) {
            return false;
        }
        collectVerticalGaps(b);
        for (int i = 0; i < verticalGapsToMoving.size(); i++) {
            if (verticalStep < 0) {
                continue;
            }
            if (tryVerticalSnap(b)) {
                return true;
            } else {
                verticalPairs.clear();
                verticalStep++;
            }
        }
        return false;
    }

    /**
     * Column counterpart of collectHorizontalGaps: visits pairs i<j in top-edge order and measures
     * the lower item's top minus the upper item's bottom. For example, top y 0 height 30 and
     * bottom y 45 give 15.
     */
    private void collectVerticalGaps(Bounds2 movingBounds) {
        for (int i = 0; i < columnItems.size(); i++) {
            JomtPresentation p1 = columnItems.get(i);
            for (int j = i + 1; j < columnItems.size(); j++) {
                JomtPresentation p2 = columnItems.get(j);
                double gap;
                List<JomtPresentation[]> targetList = null;
                Bounds2 topBounds = new Bounds2(boundsOf(p1));
                Bounds2 bottomBounds = new Bounds2(boundsOf(p2));
                if (p1 == movingPresentation || p2 == movingPresentation) {
                    if (p1 == movingPresentation) {
                        topBounds = movingBounds;
                    } else if (p2 == movingPresentation) {
                        bottomBounds = movingBounds;
                    }
                    gap = verticalGap(topBounds, bottomBounds);
                    if (gap <= 0) {
                        continue;
                    }
                    targetList = getOrCreateGapList(verticalGapsToMoving, gap);
                } else {
                    gap = verticalGap(topBounds, bottomBounds);
                    if (gap <= 0) {
                        continue;
                    }
                    targetList = getOrCreateGapList(verticalGapsBetween, gap);
                }

                if (targetList != null) {
                    targetList.add(new JomtPresentation[] { p1, p2 });
                }
            }
        }
    }

    /**
     * Same flow as tryHorizontalSnap, using the vertical tolerance, pairs and maps.
     */
    private boolean tryVerticalSnap(Bounds2 b) {
        verticalTolerance = INITIAL_TOLERANCE;

        boolean canSnap = findBestVerticalPair();
        if (!canSnap) {
            canSnap = matchVerticalGap();
        }

        if (expandPairs(verticalPairs, b, AXIS_VERTICAL).isEmpty()) {
            return false;
        }
        return canSnap;
    }

    private double verticalGap(Bounds2 top, Bounds2 bottom) {
        double topBottom = top.getY() + top.getHeight();
        double bottomTop = bottom.getY();
        return bottomTop - topBottom;
    }

    /**
     * Vertical counterpart of findBestHorizontalPair: compares gaps above the moving item with
     * gaps below it, using the rounded half difference.
     */
    private boolean findBestVerticalPair() {
        boolean found = false;
        Map<Double, List<JomtPresentation[]>> top = new HashMap<Double, List<JomtPresentation[]>>(0);
        Map<Double, List<JomtPresentation[]>> bottom = new HashMap<Double, List<JomtPresentation[]>>(0);

        splitPairsByGap(verticalGapsToMoving, top, bottom);

        List<Double> topKeys = new ArrayList<Double>(top.keySet());
        List<Double> bottomKeys = new ArrayList<Double>(bottom.keySet());

        Collections.sort(topKeys);
        Collections.sort(bottomKeys);

        double keyBottom = 0;
        for (double keyTop : topKeys) {
            for (double kB : bottomKeys) {
                double dif = keyTop - kB;
                dif = roundToInt(dif / 2);
                if (Math.abs(dif) < Math.abs(verticalTolerance)) {
                    verticalPairs.clear();
                    verticalPairs.addAll(top.get(keyTop));
                    verticalPairs.addAll(bottom.get(kB));
                    keyBottom = kB;
                    setVerticalMode(VERTICAL_BOTH);
                    verticalTolerance = dif;
                    found = true;
                }
            }
        }
        if (found) {
            List<JomtPresentation[]> innerPairs = collectNearGaps(verticalGapsBetween, keyBottom, verticalTolerance);
            verticalPairs.addAll(innerPairs);
        }
        return found;
    }

    /**
     * Vertical counterpart of matchHorizontalGap, using the gap at verticalStep.
     */
    private boolean matchVerticalGap() {
        boolean found = false;
        double topVerticalValue = gapAtStep(verticalGapsToMoving, verticalStep, AXIS_VERTICAL);
        if (UNSET_GAP == topVerticalValue) {
            return found;
        }
        for (double bottomVerticalValue : verticalGapsBetween.keySet()) {
            double diff = bottomVerticalValue - topVerticalValue;
            if (Math.abs(diff) < Math.abs(verticalTolerance)) {
                List<JomtPresentation[]> chosenTopList = verticalGapsToMoving.get(topVerticalValue);
                verticalPairs.clear();
                verticalPairs.addAll(chosenTopList);
                verticalPairs.addAll(verticalGapsBetween.get(bottomVerticalValue));
                updateVerticalMode(chosenTopList);
                verticalTolerance = diff;
                found = true;
            }
        }
        return found;
    }

    /**
     * For each chosen column pair whose horizontal extents meet, adds an arrow at the middle x of
     * the shared range, from the upper item's bottom to the lower item's top. It also adds guide
     * lines along those two edges, spanning the shared width.
     */
    public void drawVerticalArrows(Bounds2 movingBounds) {
        if (!hasAlignment) {
            return;
        }
        if (!hasVerticalMatch) {
            return;
        }
        for (JomtPresentation[] pairArray : verticalPairs) {
            JomtPresentation p1 = pairArray[ROLE_ZERO];
            JomtPresentation p2 = pairArray[ROLE_ONE];

            Bounds2 topBounds = new Bounds2(boundsOf(p1));
            Bounds2 bottomBounds = new Bounds2(boundsOf(p2));
            if (p1 == movingPresentation) {
                topBounds = movingBounds;
            } else if (p2 == movingPresentation) {
                bottomBounds = movingBounds;
            }

            double[] overlap = horizontalOverlap(topBounds, bottomBounds);
            if (overlap == null) {
                continue;
            }

            ArrowShape arrow = createArrow(verticalArrowPoints(overlap, topBounds, bottomBounds));
            shapeLayer.addShape(arrow);
            verticalArrows.add(arrow);

            // bottomLine sits on the upper item's bottom edge, and topLine below sits on the lower
            // item's top edge.
            LineShape bottomLine = createGuideLine(bottomEdgeGuidePoints(overlap, topBounds, bottomBounds));
            shapeLayer.addShape(bottomLine);
            verticalLines.add(bottomLine);

            LineShape topLine = createGuideLine(topEdgeGuidePoints(overlap, topBounds, bottomBounds));
            shapeLayer.addShape(topLine);
            verticalLines.add(topLine);
        }
        logger.debug("VerticalArrows size : " + verticalArrows.size() + " VerticalLines size : " + verticalLines.size());
    }

    /**
     * centerHeight[0] is the truncated centre x from horizontalOverlap.
     */
    private Point2D2[] verticalArrowPoints(double[] centerHeight, Bounds2 topBounds, Bounds2 bottomBounds) {
        double x = centerHeight[ROLE_ZERO];
        double y1 = topBounds.getY() + topBounds.getHeight();
        double y2 = bottomBounds.getY();

        Point2D2[] points = new Point2D2[2];
        points[ROLE_ZERO] = new Point2D2(x, y1);
        points[ROLE_ONE] = new Point2D2(x, y2);
        return points;
    }

    /**
     * Example: centre 60 and width 20 give a line from x 50 to 70 at the upper item's bottom edge;
     * topEdgeGuidePoints uses the same span at the lower item's top edge.
     */
    private Point2D2[] bottomEdgeGuidePoints(double[] overlap, Bounds2 topBounds, Bounds2 bottomBounds) {
        double x = overlap[ROLE_ZERO];
        double width = overlap[ROLE_ONE];
        double leftX = x - width / 2;
        double rightX = x + width / 2;
        double topEdgeY = topBounds.getY() + topBounds.getHeight();

        Point2D2 leftPoint = new Point2D2(leftX, topEdgeY);
        Point2D2 rightPoint = new Point2D2(rightX, topEdgeY);

        return new Point2D2[] { leftPoint, rightPoint };
    }

    private Point2D2[] topEdgeGuidePoints(double[] overlap, Bounds2 topBounds, Bounds2 bottomBounds) {
        double x = overlap[ROLE_ZERO];
        double width = overlap[ROLE_ONE];
        double leftX = x - width / 2;
        double rightX = x + width / 2;
        double bottomEdgeY = bottomBounds.getY();

        Point2D2 leftPoint = new Point2D2(leftX, bottomEdgeY);
        Point2D2 rightPoint = new Point2D2(rightX, bottomEdgeY);

        return new Point2D2[] { leftPoint, rightPoint };
    }

    /**
     * Signed difference of the last accepted vertical match, or INITIAL_TOLERANCE if the last
     * attempt accepted none.
     */
    public double getVerticalTolerance() {
        return this.verticalTolerance;
    }

    /**
     * Going through String.valueOf makes BigDecimal round the printed decimal rather than the
     * exact binary value. HALF_UP rounds ties away from zero, so 1.5 gives 2, -1.5 gives -2 and
     * 2.4 gives 2.
     */
    private int roundToInt(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Only empties the chosen pairs; drawn shapes stay until clearShapes.
     */
    public void clearHorizontalPairs() {
        horizontalPairs.clear();
    }

    public void clearVerticalPairs() {
        verticalPairs.clear();
    }

    /**
     * Rect presentations are measured from location and size, polylines use the box from
     * PresentationLabels.getBounds, and anything else falls back to getBounds. These are stored
     * positions, which is why callers substitute the moving bounds for the moving presentation.
     */
    private Area boundsOf(JomtPresentation p) {
        if (p instanceof RectPresentation) {
            RectPresentation r = (RectPresentation) p;
            return new Area(r.getLocationX(), r.getLocationY(), r.getWidth(), r.getHeight());
        }
        if (p instanceof PolyLinePresentation) {
            return PresentationLabels.getBounds((PolyLinePresentation) p);
        }
        return p.getBounds();
    }

    /**
     * Checks direct containment only: a state checks its regions' subvertices, and a
     * PresentationContainer checks its direct children. Any other presentation contains nothing.
     */
    private boolean isContainedIn(JomtPresentation moving, JomtPresentation candidate) {
        if (moving instanceof StatePresentation) {
            StatePresentation sp = (StatePresentation) moving;
            State state = State.class.cast(sp.getModel());
            for (Region r : state.getRegions()) {
                // For a state, the test is whether the candidate's model is a subvertex of one of
                // the moving state's own regions.
                if (r.getSubvertices().contains(candidate.getModel())) {
                    return true;
                }
            }
        } else if (moving instanceof PresentationContainer) {
            PresentationContainer pc = (PresentationContainer) moving;
            if (pc.getChildren().contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a mind-map topic whose parent topic is collapsed; a topic without a parent
     * returns false.
     */
    private boolean isCollapsedTopic(JomtPresentation p) {
        if (p instanceof MMTopicPresentation) {
            MMTopicPresentation t = ((MMTopicPresentation) p).getParentTopic();
            if (t != null) {
                return t.isCollapsed();
            }
        }
        return false;
    }

    private Area toArea(Bounds2 b) {
        return new Area(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    // Starting from the pairs touching the moving presentation, follows chains of neighbouring pairs and filters them.
    private List<JomtPresentation[]> expandPairs(List<JomtPresentation[]> all, Bounds2 movingBounds, int axis) {
        List<JomtPresentation[]> result = new ArrayList<JomtPresentation[]>(0);

        // dedupePairs rebuilds the list through a HashSet. Only repeated array objects are
        // dropped, since arrays compare by identity, and the order of the remaining pairs is not
        // kept.
        dedupePairs(all);
        List<JomtPresentation[]> movingPairs = filterMovingPairs(all);
        // Phase 0: the moving item is only ever the left/top member. Phase 2: only the
        // right/bottom member. Phase 1: it appears on both sides. -1: no pair contains it.
        int phase = classifyMovingPairs(movingPairs);

        // With neighbours on both sides, occluded pairs are removed from the moving pairs before
        // chains are followed; for the one-sided phases this filtering is applied to the whole
        // result further down.
        if (phase == ROLE_ONE) {
            if (axis == 0) {
                removeOccludedRowPairs(movingBounds, movingPairs);
            } else if (axis == 1) {
                removeOccludedColumnPairs(movingBounds, movingPairs);
            }
        }
        result.addAll(movingPairs);

        // Follows pairs away from the moving item: forward from its right/lower neighbour, and
        // backward from its left/upper neighbour.
        for (JomtPresentation[] pair : movingPairs) {
            JomtPresentation p1 = pair[0];
            JomtPresentation p2 = pair[1];
            if (p1 == movingPresentation) {
                collectChainForward(all, result, p2, axis, movingBounds);
            } else if (p2 == movingPresentation) {
                collectChainBackward(all, result, p1, axis, movingBounds);
            }
        }

        // Drops pairs whose extents across the axis do not meet. The overlap helpers reject only a
        // negative overlap, so edges that just touch are kept here.
        removeNonOverlappingPairs(result, movingBounds, axis);

        if (phase == 0 || phase == 2) {
            if (axis == 0) {
                removeOccludedRowPairs(movingBounds, result);
            } else if (axis == 1) {
                removeOccludedColumnPairs(movingBounds, result);
            }
        }
        // At least two pairs are needed, so that there is one gap to compare with another. For the
        // one-sided phases the chain must also reach beyond the moving pairs: a lone [moving, B]
        // plus [B, C] passes, while [moving, B] and [moving, C] with nothing chained are cleared.
        if (result.size() < 2 || (isSameList(movingPairs, result) && (phase == 0 || phase == 2))) {
            result.clear();
        }
        // Writes the result back into the caller's list, so the axis's pair list ends up holding
        // exactly what will be drawn.
        all.clear();
        all.addAll(result);

        return result;
    }

    /**
     * Finds unused pairs whose right/lower member is pivot and whose members overlap across the
     * axis, adds them, then recurses from their left/upper member. Pairs already in result are
     * taken out of the pool on every call, so no pair is added twice.
     */
    private void collectChainBackward(List<JomtPresentation[]> all, List<JomtPresentation[]> result, JomtPresentation pivot, int axis, Bounds2 movingBounds) {
        List<JomtPresentation[]> pool = ColorFormatter.copyOf(all);
        List<JomtPresentation> newPivots = new ArrayList<JomtPresentation>(0);

        pool.removeAll(result);
        for (JomtPresentation[] pair : pool) {
            JomtPresentation p1 = pair[0];
            JomtPresentation p2 = pair[1];
            if (pivot != p2) {
                continue;
            }
            if (!isValidPair(p1, p2, axis, movingBounds)) {
                continue;
            }
            result.add(pair);
            newPivots.add(p1);
        }
        for (JomtPresentation next : newPivots) {
            collectChainBackward(all, result, next, axis, movingBounds);
        }
    }

    /**
     * Mirror of collectChainBackward: matches pairs whose left/upper member is pivot and recurses
     * from their right/lower member. Because pairs are built with i<j in the sorted lists, chains
     * only run away from the moving item.
     */
    private void collectChainForward(List<JomtPresentation[]> all, List<JomtPresentation[]> result, JomtPresentation pivot, int axis, Bounds2 movingBounds) {
        List<JomtPresentation[]> pool = ColorFormatter.copyOf(all);
        List<JomtPresentation> newPivots = new ArrayList<JomtPresentation>(0);

        pool.removeAll(result);
        for (JomtPresentation[] pair : pool) {
            JomtPresentation p1 = pair[0];
            JomtPresentation p2 = pair[1];
            if (pivot != p1) {
                continue;
            }
            if (!isValidPair(p1, p2, axis, movingBounds)) {
                continue;
            }
            result.add(pair);
            newPivots.add(p2);
        }
        for (JomtPresentation next : newPivots) {
            collectChainForward(all, result, next, axis, movingBounds);
        }
    }

    /**
     * Keeps the pairs that contain the moving presentation, in their order in the given list.
     */
    private List<JomtPresentation[]> filterMovingPairs(List<JomtPresentation[]> all) {
        List<JomtPresentation[]> movingPairs = new ArrayList<JomtPresentation[]>(0);
        for (JomtPresentation[] pair : all) {
            JomtPresentation p1 = pair[ROLE_ZERO];
            JomtPresentation p2 = pair[ROLE_ONE];
            if (p1 != movingPresentation && p2 != movingPresentation) {
                continue;
            }
            movingPairs.add(pair);
        }
        return movingPairs;
    }

    /**
     * A label counts when its owner is one of the five listed types; other labels, and
     * presentations that are not labels, return false.
     */
    private boolean isRelationLabel(JomtPresentation p) {
        if (p instanceof LabelPresentation) {
            LabelPresentation lp = (LabelPresentation) p;
            Presentation owner = lp.getOwner();
            if (owner instanceof BinaryRelationPresentation) {
                return true;
            }
            if (owner instanceof CommunicationMessagePresentation) {
                return true;
            }
            if (owner instanceof PortPresentation) {
                return true;
            }
            if (owner instanceof DurationConstraintPresentation) {
                return true;
            }
            if (owner instanceof TimeConstraintPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Element identity and order must both match, so equal contents in a different order count as
     * different.
     */
    private boolean isSameList(List<?> one, List<?> other) {
        if (one.size() != other.size()) {
            return false;
        }
        for (int i = 0; i < one.size(); i++) {
            if (one.get(i) != other.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: pairs [M, B] and [A, M] with M moving give phase 1; [M, B] alone gives phase 0.
     */
    private int classifyMovingPairs(List<JomtPresentation[]> movingPairs) {
        boolean leftMoving = false;
        boolean rightMoving = false;
        for (JomtPresentation[] pair : movingPairs) {
            JomtPresentation p1 = pair[ROLE_ZERO];
            JomtPresentation p2 = pair[ROLE_ONE];
            if (p1 == movingPresentation) {
                leftMoving = true;
                continue;
            }
            if (p2 == movingPresentation) {
                rightMoving = true;
            }
        }
        if (leftMoving == true && rightMoving == false) {
            return ROLE_ZERO;
        }
        if (leftMoving == false && rightMoving == true) {
            return ROLE_TWO;
        }
        if (leftMoving == true && rightMoving == true) {
            return ROLE_ONE;
        }
        return -1;
    }

    /**
     * Returns the centre x and width of the x range both bounds share, or null when they are
     * apart. The second rectangle is placed at the first one's y, so only the x ranges decide. A
     * negative intersection width means no overlap, while 0 (touching edges) still returns. The
     * centre is cast to int; for example, the range 10 to 25 gives width 15 and centre 17.
     */
    private double[] horizontalOverlap(Bounds2 left, Bounds2 right) {
        Area leftArea = new Area(left.getX(), left.getY(), left.getWidth(), left.getHeight());
        Area rightArea = new Area(right.getX(), left.getY(), right.getWidth(), right.getHeight());
        Rectangle2D overlapRect = ((Rectangle2D) leftArea).createIntersection(rightArea);

        double width = overlapRect.getWidth();
        if (width < 0) {
            return null;
        }

        double centerX = overlapRect.getX() + width / 2;
        centerX = (int) centerX;

        return new double[] { centerX, width };
    }

    /**
     * Same as horizontalOverlap, but for y: the second rectangle is placed at the first one's x,
     * and the result is the centre y and height. For example, y ranges 0–40 and 20–60 share 20–40,
     * giving centre 30 and height 20.
     */
    private double[] verticalOverlap(Bounds2 top, Bounds2 bottom) {
        Area topArea = new Area(top.getX(), top.getY(), top.getWidth(), top.getHeight());
        Area bottomArea = new Area(top.getX(), bottom.getY(), bottom.getWidth(), bottom.getHeight());
        Rectangle2D overlapRect = ((Rectangle2D) topArea).createIntersection(bottomArea);

        double height = overlapRect.getHeight();
        if (height < 0) {
            return null;
        }

        double centerY = overlapRect.getY() + height / 2;
        centerY = (int) centerY;

        return new double[] { centerY, height };
    }

    // Drops pairs where a row item lying between them spans one of the pair vertically.
    private void removeOccludedRowPairs(Bounds2 movingBounds, List<JomtPresentation[]> pairs) {
        // Pairs are queued and removed after the loop, so the list being iterated is not changed
        // during iteration.
        List<JomtPresentation[]> toRemove = new ArrayList<JomtPresentation[]>(0);
        for (JomtPresentation[] pair : pairs) {
            JomtPresentation p1 = pair[ROLE_ZERO];
            JomtPresentation p2 = pair[ROLE_ONE];
            int idx1 = rowItems.indexOf(p1);
            int idx2 = rowItems.indexOf(p2);
            // Indices follow rowItems' left-edge order, so adjacent items (index difference 1)
            // have nothing between them.
            if (idx2 - idx1 <= 1) {
                continue;
            }
            for (int i = idx1 + 1; i < idx2; i++) {
                JomtPresentation middle = rowItems.get(i);
                Bounds2 leftBounds = new Bounds2(boundsOf(p1));
                Bounds2 rightBounds = new Bounds2(boundsOf(p2));
                Bounds2 middleBounds = new Bounds2(boundsOf(middle));
                if (p1 == movingPresentation) {
                    leftBounds = movingBounds;
                } else if (p2 == movingPresentation) {
                    rightBounds = movingBounds;
                }
                // A middle item occludes when its vertical extent covers the whole height of
                // either member, with movingBounds used for the moving item. A pair may be queued
                // more than once; removeAll removes it anyway.
                if (isVerticallyContained(leftBounds, middleBounds) || isVerticallyContained(rightBounds, middleBounds)) {
                    toRemove.add(pair);
                }
            }
        }
        pairs.removeAll(toRemove);
    }

    // Drops pairs where a column item lying between them spans one of the pair horizontally.
    private void removeOccludedColumnPairs(Bounds2 movingBounds, List<JomtPresentation[]> pairs) {
        List<JomtPresentation[]> toRemove = new ArrayList<JomtPresentation[]>(0);
        for (JomtPresentation[] pair : pairs) {
            JomtPresentation p1 = pair[ROLE_ZERO];
            JomtPresentation p2 = pair[ROLE_ONE];
            int idx1 = columnItems.indexOf(p1);
            int idx2 = columnItems.indexOf(p2);
            // Indices follow columnItems' top-edge order, so adjacent items have nothing between
            // them.
            if (idx2 - idx1 <= 1) {
                continue;
            }
            for (int i = idx1 + 1; i < idx2; i++) {
                JomtPresentation middle = columnItems.get(i);
                Bounds2 topBounds = new Bounds2(boundsOf(p1));
                Bounds2 bottomBounds = new Bounds2(boundsOf(p2));
                Bounds2 middleBounds = new Bounds2(boundsOf(middle));
                if (p1 == movingPresentation) {
                    topBounds = movingBounds;
                } else if (p2 == movingPresentation) {
                    bottomBounds = movingBounds;
                }
                // A middle item occludes when its horizontal extent covers the whole width of
                // either member.
                if (isHorizontallyContained(topBounds, middleBounds) || isHorizontallyContained(bottomBounds, middleBounds)) {
                    toRemove.add(pair);
                }
            }
        }
        pairs.removeAll(toRemove);
    }

    private double leftX(Bounds2 bounds) {
        return bounds.getX();
    }

    private double rightX(Bounds2 bounds) {
        return bounds.getX() + bounds.getWidth();
    }

    private double topY(Bounds2 bounds) {
        return bounds.getY();
    }

    private double bottomY(Bounds2 bounds) {
        return bounds.getY() + bounds.getHeight();
    }

    /**
     * True when container's y range covers that of bounds, edges included; for example, 0–100
     * contains both 10–90 and 0–100.
     */
    private boolean isVerticallyContained(Bounds2 bounds, Bounds2 container) {
        return topY(container) <= topY(bounds) && bottomY(container) >= bottomY(bounds);
    }

    /**
     * True when container's x range covers that of bounds, edges included.
     */
    private boolean isHorizontallyContained(Bounds2 bounds, Bounds2 container) {
        return leftX(container) <= leftX(bounds) && rightX(container) >= rightX(bounds);
    }

    /**
     * Axis 0 checks the y ranges of row pairs, and axis 1 checks the x ranges of column pairs.
     */
    private void removeNonOverlappingPairs(List<JomtPresentation[]> pairs, Bounds2 movingBounds, int axis) {
        List<JomtPresentation[]> toRemove = new ArrayList<JomtPresentation[]>(0);
        for (JomtPresentation[] pair : pairs) {
            JomtPresentation p1 = pair[ROLE_ZERO];
            JomtPresentation p2 = pair[ROLE_ONE];
            Bounds2 leftBounds = new Bounds2(boundsOf(p1));
            Bounds2 rightBounds = new Bounds2(boundsOf(p2));
            if (p1 == movingPresentation) {
                leftBounds = movingBounds;
            } else if (p2 == movingPresentation) {
                rightBounds = movingBounds;
            }

            double[] overlap = null;
            if (axis == 0) {
                overlap = verticalOverlap(leftBounds, rightBounds);
            } else if (axis == 1) {
                overlap = horizontalOverlap(leftBounds, rightBounds);
            }
            if (overlap == null) {
                toRemove.add(pair);
            }
        }
        pairs.removeAll(toRemove);
    }

    /**
     * Scans every JomtPresentation in the diagram and returns the first one that directly contains
     * p, or null if none does.
     */
    private JomtPresentation findContainer(JomtPresentation p) {
        Diagram diagram = view.getDiagram();
        for (JomtPresentation presentation : Iterables.filter(diagram.getPresentations(), JomtPresentation.class)) {
            if (isContainedIn(presentation, p)) {
                return presentation;
            }
        }
        return null;
    }

    /**
     * p2 is the container found under the pointer, and p1 qualifies only when its own container is
     * that same object, so with p2 null only top-level presentations pass. States look up their
     * container through findContainer instead of getContainer.
     */
    private boolean canAlign(JomtPresentation p1, JomtPresentation p2) {
        if (p1 instanceof StatePresentation) {
            JomtPresentation container = findContainer(p1);
            if (container != p2) {
                return false;
            } else {
                return true;
            }
        } else {
            if (p1.getContainer() != p2) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Mind-map and statechart diagrams always yield null. Otherwise PresentationFinder.find is
     * given a list holding the moving presentation, together with the point.
     */
    private JomtPresentation findPresentationAt(JomtPresentation moving, Point2D2 point) {
        Diagram diagram = view.getDiagram();
        if (diagram instanceof MMDiagram) {
            return null;
        }
        List<JomtPresentation> movingList = new ArrayList<JomtPresentation>(0);
        movingList.add(moving);

        if (diagram instanceof UMLStateChartDiagram) {
            return null;
        }

        return PresentationFinder.find((UMLDiagram) diagram, movingList, point);
    }

    private void dedupePairs(List<JomtPresentation[]> pairs) {
        List<JomtPresentation[]> copy = ColorFormatter.copyOf(pairs);
        Set<JomtPresentation[]> set = new HashSet<JomtPresentation[]>(0);
        for (JomtPresentation[] pair : copy) {
            set.add(pair);
        }
        pairs.clear();
        pairs.addAll(set);
    }

    /**
     * Unlike horizontalOverlap, the shared width here must be strictly positive, so touching edges
     * do not count while chains are followed.
     */
    private boolean overlapsHorizontally(Bounds2 first, Bounds2 second) {
        Area f = new Area(first.getX(), first.getY(), first.getWidth(), first.getHeight());
        Area s = new Area(second.getX(), first.getY(), second.getWidth(), second.getHeight());
        Rectangle2D overlap = ((Rectangle2D) f).createIntersection(s);
        if (overlap.getWidth() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Vertical test: the second rectangle is moved to the first one's x, and the shared height
     * must be strictly positive.
     */
    private boolean overlapsVertically(Bounds2 first, Bounds2 second) {
        Area f = new Area(first.getX(), first.getY(), first.getWidth(), first.getHeight());
        Area s = new Area(first.getX(), second.getY(), second.getWidth(), second.getHeight());
        Rectangle2D overlap = ((Rectangle2D) f).createIntersection(s);
        if (overlap.getHeight() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks the pair across the axis, using movingBounds for the moving item; collectChainForward
     * and collectChainBackward use it to decide whether a chained pair is kept.
     */
    private boolean isValidPair(JomtPresentation leftPresentation, JomtPresentation rightPresentation, int axis, Bounds2 movingBounds) {
        Bounds2 leftBounds = new Bounds2(boundsOf(leftPresentation));
        Bounds2 rightBounds = new Bounds2(boundsOf(rightPresentation));
        if (leftPresentation == movingPresentation) {
            leftBounds = movingBounds;
        } else if (rightPresentation == movingPresentation) {
            rightBounds = movingBounds;
        }
        return overlapsOnAxis(leftBounds, rightBounds, axis);
    }

    /**
     * Axis 0 (rows) compares y ranges and axis 1 (columns) compares x ranges; any other value
     * never overlaps.
     */
    private boolean overlapsOnAxis(Bounds2 first, Bounds2 second, int axis) {
        if (axis == 0) {
            return overlapsVertically(first, second);
        } else if (axis == 1) {
            return overlapsHorizontally(first, second);
        } else {
            return false;
        }
    }

    /**
     * Looks for the alignments of the moving bounds on both axes, replacing the indicator shapes
     * of the previous move.
     */
    public void updateIndicators(Bounds2 movingBounds) {
        // Nothing is drawn here; the search results stay in horizontalPairs and verticalPairs
        // until drawIndicatorArrows runs.
        clearShapes();
        findHorizontalAlignment(movingBounds);
        findVerticalAlignment(movingBounds);
    }

    /**
     * Draws the arrows of the alignments updateIndicators found, on both axes.
     */
    public void drawIndicatorArrows(Bounds2 movingBounds) {
        drawHorizontalArrows(movingBounds);
        drawVerticalArrows(movingBounds);
    }

    /**
     * True when analyze found an axis with three or more items; it does not say whether a gap
     * match was found.
     */
    public boolean hasAlignment() {
        if (!hasAlignment) {
            return false;
        }
        if (hasHorizontalMatch || hasVerticalMatch) {
            return true;
        }
        return false;
    }

    /**
     * Matters only in sequence diagrams, where two lifelines may align, a lifeline and a
     * non-lifeline may not, and two non-lifelines may. Every other diagram accepts any pair.
     */
    private boolean isDirectlyOwnedBy(JomtPresentation p1, JomtPresentation p2) {
        Diagram diagram = view.getDiagram();
        if (diagram instanceof UMLSequenceDiagram) {
            if (p1 instanceof LifelinePresentation && p2 instanceof LifelinePresentation) return true;
            if (p1 instanceof LifelinePresentation || p2 instanceof LifelinePresentation) return false;
        }
        return true;
    }
}
