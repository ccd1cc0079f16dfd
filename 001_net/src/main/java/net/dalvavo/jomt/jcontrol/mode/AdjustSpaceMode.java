/*
 * Implements an editor mode that inserts or removes diagram space by dragging a line across the
 * diagram. A left press arms the mode at a world point. Moves past a small threshold then fix an
 * axis and draw the start and end guides, with the end route coming from the subclass. Each such
 * move also derives an axis-aligned offset and previews which presentations move and which rects
 * stretch or shrink. A left release hands everything to an AdjustSpaceCommand and resets the mode.
 * Another button's release or Escape cancels instead. The idle and dragged flags, startPoint and
 * direction carry the drag across events, and isForward picks growing or shrinking.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.MouseButtonUtil;
import net.dalvavo.dd.di.Shape;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jcontrol.AdjustDiagramSpaceCommand;
import net.dalvavo.jomt.jcontrol.AdjustSpaceCommand;

public abstract class AdjustSpaceMode extends DiagramMode {
    /**
     * Fixed guide along the start line; it and the end guide below are created on press and
     * removed by cleanupDrag.
     */
    private LineShape startGuide;
    private LineShape endGuide;
    /**
     * Every preview shape added through addGuide is tracked here, so each move and cleanupDrag can
     * take the previous previews off the layer before new ones are drawn.
     */
    private List<DiagramItem> addedGuides = new ArrayList<>();
    private Point2D2 startPoint;
    /**
     * Axis-aligned drag offset with exactly one nonzero component. It is null when the route's
     * first point coincides with the start line's point or shares neither axis with it.
     */
    private Offset adjustVector;
    /**
     * Presentations whose bounds lie wholly ahead of the start line; recomputed on each move and
     * translated by adjustVector.
     */
    private Collection<JomtPresentation> movedPresentations;
    /**
     * Rects that straddle the start line and have at least one descendant ahead; these stay in
     * place and are resized.
     */
    private Collection<JomtPresentation> stationaryPresentations;
    /**
     * New point arrays for each connected path, rebuilt on every move and passed to the command on
     * release.
     */
    private Map<PathPresentation, Point2D2[]> adjustedPathPoints = new HashMap<>();
    /**
     * True until a left press arms the mode; release, cancel and Escape set it back.
     */
    private boolean idle = true;
    /**
     * Becomes true once the pointer passes the distance threshold; a release while it is false
     * leaves the mode armed.
     */
    private boolean dragged = false;
    /**
     * Axis and sense of the drag as chosen by determineDirection; null until the threshold is
     * passed.
     */
    protected AdjustSpaceMode.Direction direction;
    /**
     * Distance in world units a press must travel before a drag starts; mouseMoved compares
     * against the same value 3.0.
     */
    private static final double MIN_DRAG_DISTANCE = 3.0;

    /**
     * True makes stationary rects grow, false makes them shrink. The value also flips the sign
     * used by every ahead test.
     */
    protected abstract boolean isForward();

    /**
     * Returns +1 or -1. Multiplying the offset components by this means that in the shrinking mode
     * the opposite side of the start line counts as ahead.
     */
    protected int getDirectionSign() {
        return this.isForward() ? 1 : -1;
    }

    public void mouseClicked(MouseEvent event) {
        event.consume();
    }

    public void mouseReleased(MouseEvent event) {
        // A release before dragging only consumes the event, so the guides stay and the same start
        // point is reused when movement resumes.
        if (!this.idle) {
            if (!this.dragged) {
                event.consume();
            } else if (!MouseButtonUtil.isLeftButton(event)) {
                this.cleanupDrag();
                this.idle = true;
                this.dragged = false;
                this.startPoint = null;
                this.direction = null;
            } else {
                editor.stopEditing();
                // Highlight flags mark the preview: moved presentations as moving, stationary ones
                // as both moving and resizing.
                Iterator iterator = this.movedPresentations.iterator();

                JomtPresentation p;
                while(iterator.hasNext()) {
                    p = (JomtPresentation)iterator.next();
                    HighlightUtil.setMoving(p, true);
                }

                iterator = this.stationaryPresentations.iterator();

                while(iterator.hasNext()) {
                    p = (JomtPresentation)iterator.next();
                    HighlightUtil.setMoving(p, true);
                    HighlightUtil.setResizing(p, true);
                }

                // The command receives the start point, offset, both target sets and the per-path
                // points; Shift held on release sets keepSelection.
                AdjustSpaceCommand command = this.createCommand();
                command.setOrigin(this.startPoint);
                command.setDelta(this.adjustVector);
                command.setTargets(this.movedPresentations);
                command.setOtherTargets(this.stationaryPresentations);
                command.setPathPoints(this.adjustedPathPoints);
                command.setKeepSelection(event.isShiftDown());
                command.execute();
                // Previews are removed only after execute, and the highlights are cleared after
                // that.
                this.cleanupDrag();

                iterator = this.movedPresentations.iterator();

                while(iterator.hasNext()) {
                    p = (JomtPresentation)iterator.next();
                    HighlightUtil.clearHighlight(p);
                }

                iterator = this.stationaryPresentations.iterator();

                while(iterator.hasNext()) {
                    p = (JomtPresentation)iterator.next();
                    HighlightUtil.clearHighlight(p);
                }

                // Full reset. This includes the adjusted-path map, which is cleared only after
                // execute has returned.
                this.idle = true;
                this.dragged = false;
                this.startPoint = null;
                this.direction = null;
                this.adjustVector = null;
                this.movedPresentations = null;
                this.stationaryPresentations = null;
                this.adjustedPathPoints.clear();
                event.consume();
            }
        }
    }

    public void mousePressed(MouseEvent event) {
        // Right presses are ignored and not consumed; when the mode is already armed, any other
        // press is just consumed.
        if (MouseButtonUtil.isRightButton(event)) {
        } else {
            if (this.idle) {
                if (!MouseButtonUtil.isLeftButton(event)) {
                    return;
                }

                this.view.clearSelection();
                // The start guide takes the subclass tail style and the end guide the subclass
                // head style; both stay on the shape layer until cleanupDrag.
                this.startGuide = new LineShape();
                this.startGuide.setLineStyle((byte)2);
                this.startGuide.setLineWidth(2);
                this.startGuide.setTailStyle(this.getStartStyle());
                this.shapeLayer.addShape(this.startGuide);
                this.endGuide = new LineShape();
                this.endGuide.setDashLength(4);
                this.endGuide.setHeadStyle(this.getEndStyle());
                this.shapeLayer.addShape(this.endGuide);
                // The start is held in world coordinates, so later moves are compared in the same
                // space regardless of the viewport.
                double x = this.viewport.toWorldCoordX(event.getX());
                double y = this.viewport.toWorldCoordY(event.getY());
                this.startPoint = new Point2D2(x, y);
                this.idle = false;
                event.consume();
            }

            event.consume();
        }
    }

    public void mouseDragged(MouseEvent event) {
        // Drags with any button other than the right one reuse the mouseMoved preview logic.
        if (MouseButtonUtil.isRightButton(event)) {
        } else {
            this.mouseMoved(event);
        }
    }

    /**
     * Rebuilds the whole preview on every call: guides, offset, both target sets and the path
     * points.
     */
    public void mouseMoved(MouseEvent event) {
        event.consume();
        if (this.startPoint != null) {
            double x = this.viewport.toWorldCoordX(event.getX());
            double y = this.viewport.toWorldCoordY(event.getY());
            Point2D2 currentPoint = new Point2D2(x, y);
            Area bounds = this.view.getDiagramBounds();
            // Guide lines run from the viewport's top-left world coordinate to the diagram's
            // maximum extent.
            double minX = this.viewport.toWorldCoordX(0);
            double minY = this.viewport.toWorldCoordY(0);
            double maxX = bounds.getMaxX();
            double maxY = bounds.getMaxY();
            // Once a direction exists the distance test is skipped, so moving back within 3 units
            // of the start keeps the drag alive.
            if (this.direction != null || !(this.startPoint.distance(currentPoint) < 3.0)) {
                // Set only once the move passes the distance threshold.
                this.dragged = true;
                this.direction = this.determineDirection(this.startPoint, currentPoint, this.direction);
                // For a horizontal drag the guides are vertical lines at the start x and the
                // current x; a vertical direction swaps in horizontal lines at the start y and the
                // current y.
                Point2D2[] startBend = new Point2D2[]{new Point2D2(this.startPoint.x, minY), new Point2D2(this.startPoint.x, maxY)};
                Point2D2[] endBend = new Point2D2[]{new Point2D2(x, minY), new Point2D2(x, maxY)};
                if (this.isVertical(this.direction)) {
                    startBend = new Point2D2[]{new Point2D2(minX, this.startPoint.y), new Point2D2(maxX, this.startPoint.y)};
                    endBend = new Point2D2[]{new Point2D2(minX, y), new Point2D2(maxX, y)};
                }

                // The subclass supplies the route; its first point, compared with startBend[0],
                // yields the offset.
                Point2D2[] guidePoints = this.computeRoute(startBend, endBend);
                this.startGuide.setPoints(startBend);
                this.endGuide.setPoints(guidePoints);
                this.removeGuides();
                // Example: if startBend[0] is (100, minY) and the route starts at (140, minY), the
                // offset is (40, 0).
                this.adjustVector = this.computeAdjustVector(startBend[0], guidePoints[0]);
                this.movedPresentations = this.collectAdjustTargets(startBend[0], this.adjustVector);
                this.stationaryPresentations = this.collectRectsAlongVector(startBend[0], this.adjustVector);
                // Cleared here and refilled below, so the map always matches the current offset.
                this.adjustedPathPoints.clear();
                this.shiftPathPoints(this.movedPresentations, this.stationaryPresentations, this.startPoint, this.adjustVector);
                this.shiftRects(this.movedPresentations, this.stationaryPresentations, this.startPoint, this.adjustVector);
                // Paths attached to moved presentations get recomputed points. Paths that move as
                // a whole already got a guide from shiftPathPoints, so only the others get one
                // here.
                Iterator pathIterator = this.collectConnectedPaths(this.movedPresentations).iterator();

                while(pathIterator.hasNext()) {
                    PathPresentation path = (PathPresentation)pathIterator.next();
                    Point2D2[] newPoints = this.computeAdjustedPoints(path, this.startPoint, this.adjustVector, this.movedPresentations);
                    LineShape new_path = new LineShape(newPoints);
                    this.adjustedPathPoints.put(path, newPoints);
                    if (!this.movedPresentations.contains(path)) {
                        this.addGuide(new_path);
                    }
                }

                this.updateCursor(event);
                DragHelper.repaint(this.editor);
            }
        }
    }

    /**
     * A null startPoint is rejected, while a null offset means no drag axis, so nothing is
     * stretched. Frames take part only when they are resizable.
     */
    protected Collection<JomtPresentation> collectRectsAlongVector(Point2D2 startPoint, Offset adjustVector) {
        Collection<JomtPresentation> movedRects = new ArrayList();
        if (startPoint == null) {
            throw new IllegalArgumentException("startPoint is null.");
        } else if (adjustVector == null) {
            return movedRects;
        } else {
            Iterator iterator = this.getDiagram().getPresentations().iterator();

            while(iterator.hasNext()) {
                DiagramElement diagramElement = (DiagramElement)iterator.next();
                if (diagramElement != null && diagramElement instanceof RectPresentation && (!(diagramElement instanceof FramePresentation) || ((FramePresentation)diagramElement).isResizable()) && this.isRectAffected((RectPresentation)diagramElement, startPoint, adjustVector)) {
                    movedRects.add((RectPresentation)diagramElement);
                }
            }

            return movedRects;
        }
    }

    /**
     * Draws a preview line for each moved path from its route points, and addBendPoints translates
     * the points that lie ahead.
     */
    protected void shiftPathPoints(Collection<JomtPresentation> movedPresentations, Collection<JomtPresentation> allMovedPresentations, Point2D2 startPoint, Offset adjustVector) {
        Iterator iterator = movedPresentations.iterator();

        while(iterator.hasNext()) {
            JomtPresentation p = (JomtPresentation)iterator.next();
            if (p instanceof PathPresentation) {
                PathPresentation path = (PathPresentation)p;
                this.addBendPoints(path.getRoutePoints().toArray(new Point2D2[0]));
            }
        }

    }

    protected void shiftSegment(Line2D2 segment, Point2D2 startPoint, Offset adjustVector) {
        // Builds an area from the segment's end points, with width and height equal to end minus
        // start. The segment is previewed when that area is ahead of the start line or straddles
        // it.
        Area area = new Area(segment.getX1(), segment.getY1(), segment.getX2() - segment.getX1(), segment.getY2() - segment.getY1());
        if (this.isBoundsAhead(area, startPoint, adjustVector) || this.containsAlongAxis(area, startPoint, adjustVector)) {
            this.addBendPoints(new Point2D2(segment.getX1(), segment.getY1()), new Point2D2(segment.getX2(), segment.getY2()));
        }

    }

    /**
     * Moved non-path presentations preview as their bounds shifted by the offset.
     */
    protected void shiftRects(Collection<JomtPresentation> allMovedPresentations, Collection<JomtPresentation> dontMovePresentations, Point2D2 startPoint, Offset adjustVector) {
        Area guideBounds;
        Iterator iterator = allMovedPresentations.iterator();

        while(iterator.hasNext()) {
            JomtPresentation p = (JomtPresentation)iterator.next();
            if (p instanceof PathPresentation) {
                continue;
            }

            guideBounds = this.getBounds(p);
            this.addGuide(new Bounds2(guideBounds.getMinX() + adjustVector.getX(), guideBounds.getMinY() + adjustVector.getY(), guideBounds.getWidth(), guideBounds.getHeight()));
        }

        iterator = dontMovePresentations.iterator();

        // rects that stay in place are stretched or shrunk by the adjusted space
        while(iterator.hasNext()) {
            JomtPresentation p = (JomtPresentation)iterator.next();
            if (p instanceof PathPresentation) {
                continue;
            }

            guideBounds = this.getBounds(p);
            // Example for a rect at x=50 with width 100: forward mode dragging right by 40 keeps
            // x=50 and gives width 140. Forward mode dragging left by 40 gives x=10 and width 140.
            // Shrinking mode dragging right by 40 gives x=90 and width 60.
            double dx = guideBounds.getMinX();
            if (this.isHorizontal(this.direction) && !this.isForwardDirection(this.direction)) {
                dx += adjustVector.getX();
            }

            double dy = guideBounds.getMinY();
            if (this.isVertical(this.direction) && !this.isForwardDirection(this.direction)) {
                dy += adjustVector.getY();
            }

            // Only one offset component is nonzero, so only the width or the height changes; the
            // sign is applied after taking the absolute value.
            double width = guideBounds.getWidth() + Math.abs(adjustVector.getX()) * (double)this.getDirectionSign();
            double height = guideBounds.getHeight() + Math.abs(adjustVector.getY()) * (double)this.getDirectionSign();
            this.addGuide(new Bounds2(dx, dy, width, height));
        }

    }

    /**
     * Collects, without duplicates, the paths depending on each moved presentation and the paths
     * depending on those paths. For containers it adds the same for paths attached to their pin
     * children.
     */
    private Collection<PathPresentation> collectConnectedPaths(Collection<JomtPresentation> movedPresentations) {
        Collection<PathPresentation> paths = new HashSet();
        Iterator iterator = movedPresentations.iterator();

        while(true) {
            while(true) {
                JomtPresentation p;
                do {
                    if (!iterator.hasNext()) {
                        return paths;
                    }

                    p = (JomtPresentation)iterator.next();
                    Iterator pathIterator = this.getPathsOf(p).iterator();

                    while(pathIterator.hasNext()) {
                        PathPresentation path = (PathPresentation)pathIterator.next();
                        paths.add(path);
                        paths.addAll(this.getPathsOf(path));
                    }
                } while(!(p instanceof PresentationContainer));

                Iterator childIterator = ((PresentationContainer)p).getChildPresentations().iterator();

                while(childIterator.hasNext()) {
                    Object o = childIterator.next();
                    if (o instanceof PinPresentation) {
                        Iterator pinPathIterator = this.getPathsOf((Presentation)o).iterator();

                        while(pinPathIterator.hasNext()) {
                            PathPresentation path = (PathPresentation)pinPathIterator.next();
                            paths.add(path);
                            paths.addAll(this.getPathsOf(path));
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only the path presentations among the dependents; the result may be empty.
     */
    private Collection<PathPresentation> getPathsOf(Presentation movedPresentation) {
        Collection<PathPresentation> paths = new ArrayList();
        Iterator iterator = movedPresentation.getDependents().iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof PathPresentation) {
                paths.add((PathPresentation)o);
            }
        }

        return paths;
    }

    /**
     * Builds a new Point2D2 from each path point and translates the ones ahead. Example in forward
     * mode with start x=100 and offset (40,0): a point at x=120 becomes 160, while one at x=100
     * stays because the test is strict.
     */
    private Point2D2[] computeAdjustedPoints(PathPresentation path, Point2D2 startPoint, Offset adjustVector, Collection<JomtPresentation> selectedPresentations) {
        List<Point2D2> oldPoints = path.getPoints();
        Point2D2[] newPoints = new Point2D2[oldPoints.size()];

        for(int i = 0; i < newPoints.length; ++i) {
            Point2D2 point = oldPoints.get(i);
            newPoints[i] = new Point2D2(point);
            if (path instanceof BinaryRelationPresentation) {
                BinaryRelationPresentation relationPresentation = (BinaryRelationPresentation)path;
                // end points only move together with the presentation they are attached to
                if ((i != 0 || selectedPresentations.contains(relationPresentation.getSourcePresentation())) && (i != newPoints.length - 1 || selectedPresentations.contains(relationPresentation.getTargetPresentation())) && this.isPointAhead(startPoint, adjustVector, point)) {
                    newPoints[i].translate(adjustVector);
                }
                continue;
            }

            if (this.isPointAhead(startPoint, adjustVector, point)) {
                newPoints[i].translate(adjustVector);
            }
        }

        return newPoints;
    }

    /**
     * True as soon as one connected JomtPresentation has bounds ahead of the start; false when
     * none does or there are no connections.
     */
    protected boolean hasAffectedTarget(PathPresentation path, Point2D2 startPoint, Offset adjustVector) {
        Iterator iterator = path.getConnectedPresentations().iterator();

        Object o;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            o = iterator.next();
        } while(!(o instanceof JomtPresentation) || !this.isAffectedPresentation((JomtPresentation)o, startPoint, adjustVector));

        return true;
    }

    /**
     * Strict comparison against the start coordinate on the offset's axis, flipped by the
     * direction sign. Forward mode with offset (40,0) counts x>start.x as ahead, while shrinking
     * mode counts x<start.x. A zero offset makes every clause false.
     */
    protected boolean isPointAhead(Point2D2 startPoint, Offset adjustVector, Point2D2 point2) {
        return adjustVector.x * (double)this.getDirectionSign() < 0.0D && point2.x < startPoint.x || adjustVector.x * (double)this.getDirectionSign() > 0.0D && point2.x > startPoint.x || adjustVector.y * (double)this.getDirectionSign() < 0.0D && point2.y < startPoint.y || adjustVector.y * (double)this.getDirectionSign() > 0.0D && point2.y > startPoint.y;
    }

    /**
     * Builds new points from the given ones, shifts those ahead by the current offset and shows
     * them as one preview line. It uses the startPoint and adjustVector fields, so both must be
     * set.
     */
    protected void addBendPoints(Point2D2... point2) {
        Point2D2[] newPoints = new Point2D2[point2.length];

        for(int i = 0; i < newPoints.length; ++i) {
            newPoints[i] = new Point2D2(point2[i]);
            if (this.isPointAhead(this.startPoint, this.adjustVector, newPoints[i])) {
                newPoints[i].translate(this.adjustVector);
            }
        }

        LineShape cubicLine = new LineShape(newPoints);
        this.addGuide(cubicLine);
    }

    /**
     * The style comes from the subclass. Tracking the shape in addedGuides is what lets
     * removeGuides take it off the layer later.
     */
    protected void addGuide(DiagramItem guide) {
        guide.setStyle(this.getGuideStyle());
        this.addedGuides.add(guide);
        this.shapeLayer.addShape(guide);
    }

    /**
     * Returns an offset only along a shared axis: the same x gives (0, dy) and the same y gives
     * (dx, 0). It returns null for null input, equal points or a diagonal.
     */
    private Offset computeAdjustVector(Point2D2 startPoint, Point2D2 guidePoint) {
        if (startPoint != null && guidePoint != null && !startPoint.equals(guidePoint)) {
            if (startPoint.getX() == guidePoint.getX()) {
                return new Offset(0.0D, guidePoint.getY() - startPoint.getY());
            } else {
                return startPoint.getY() == guidePoint.getY() ? new Offset(guidePoint.getX() - startPoint.getX(), 0.0D) : null;
            }
        } else {
            return null;
        }
    }

    /**
     * Picks every presentation whose bounds lie ahead and adds the port children of affected
     * rects. The set is then narrowed with NodeFinder.selectTopLevel.
     */
    protected Collection<JomtPresentation> collectAdjustTargets(Point2D2 startPoint, Offset adjustVector) {
        Collection<JomtPresentation> selectedPresentations = new HashSet();
        if (adjustVector == null) {
            return selectedPresentations;
        } else {
            Iterator iterator = this.getDiagram().getPresentations().iterator();

            while(true) {
                while(iterator.hasNext()) {
                    JomtPresentation presentation = (JomtPresentation)iterator.next();
                    if (this.isAffectedBy(startPoint, adjustVector, presentation)) {
                        selectedPresentations.add(presentation);
                        if (presentation instanceof RectPresentation) {
                            Iterator childIterator = this.getChildRects((RectPresentation)presentation).iterator();

                            while(childIterator.hasNext()) {
                                RectPresentation childRect = (RectPresentation)childIterator.next();
                                if (this.isPort(childRect)) {
                                    selectedPresentations.add(childRect);
                                }
                            }
                        }
                    }
                }

                // The identity map just collects the result into a list, which the passes below
                // remove from.
                Collection<JomtPresentation> selected = (Collection)NodeFinder.selectTopLevel(selectedPresentations).stream().map((element) -> {
                    return element;
                }).collect(Collectors.toList());
                // paths are kept only when all their ends move as well; checked twice as removals can cascade
                Collection<JomtPresentation> selectedWithPins = this.withPins(selected);
                // Iterating over an array snapshot lets selected.remove run without disturbing the
                // iteration.
                JomtPresentation[] snapshot = selected.toArray(new JomtPresentation[0]);
                int count = snapshot.length;

                int index;
                JomtPresentation p;
                for(index = 0; index < count; ++index) {
                    p = snapshot[index];
                    if (p instanceof PathPresentation) {
                        PathPresentation path = (PathPresentation)p;
                        // A path stays only if every connected presentation is also selected,
                        // counting the pins of selected containers.
                        if (!selectedWithPins.containsAll(path.getConnectedPresentations())) {
                            selected.remove(p);
                        }
                    }
                }

                // The pin set is rebuilt from the reduced selection before the second pass.
                selectedWithPins = this.withPins(selected);
                snapshot = selected.toArray(new JomtPresentation[0]);
                count = snapshot.length;

                for(index = 0; index < count; ++index) {
                    p = snapshot[index];
                    if (p instanceof PathPresentation) {
                        PathPresentation path = (PathPresentation)p;
                        if (!selectedWithPins.containsAll(path.getConnectedPresentations())) {
                            selected.remove(p);
                        }
                    }
                }

                return selected;
            }
        }
    }

    /**
     * Overridable test for which child rects of an affected rect are moved along with it.
     */
    protected boolean isPort(JomtPresentation presentation) {
        return presentation instanceof PortPresentation;
    }

    private boolean isAffectedBy(Point2D2 startPoint, Offset adjustVector, JomtPresentation p) {
        return this.isAffectedPresentation(p, startPoint, adjustVector);
    }

    /**
     * For paths, returns the smallest area covering all points, starting from a zero-size rect at
     * the first point; a null or empty point list gives a default Area. Rects use their location
     * and size, and anything else uses getBoundsRect.
     */
    protected Area getBounds(JomtPresentation presentation) {
        Area area;
        if (presentation instanceof PathPresentation) {
            area = new Area();
            boolean isFirst = true;
            PathPresentation path = (PathPresentation)presentation;
            List<Point2D2> l = path.getPoints();
            if (l != null) {
                for(int i = 0; i < l.size(); ++i) {
                    Point2D2 point = l.get(i);
                    if (isFirst) {
                        area.setRect(point.x, point.y, 0.0D, 0.0D);
                        isFirst = false;
                    } else {
                        area.add(point);
                    }
                }
            }
        } else {
            if (presentation instanceof RectPresentation) {
                RectPresentation rectPresentation = (RectPresentation)presentation;
                return new Area(rectPresentation.getLocationX(), rectPresentation.getLocationY(), rectPresentation.getWidth(), rectPresentation.getHeight());
            }

            area = presentation.getBoundsRect();
        }

        return area;
    }

    protected boolean isAffectedPresentation(JomtPresentation presentation, Point2D2 startPoint, Offset adjustVector) {
        Area bounds = this.getBounds(presentation);
        return this.isBoundsAhead(bounds, startPoint, adjustVector);
    }

    /**
     * Unlike isPointAhead, this uses the whole bounds with a non-strict comparison. In forward
     * mode with offset (40,0) and start x=100, a shape with minX=100 counts, but one spanning 90
     * to 120 does not.
     */
    protected boolean isBoundsAhead(Area bounds, Point2D2 startPoint, Offset adjustVector) {
        return adjustVector.getX() * (double)this.getDirectionSign() > 0.0D && bounds.getMinX() >= startPoint.getX() || adjustVector.getX() * (double)this.getDirectionSign() < 0.0D && bounds.getMaxX() <= startPoint.getX() || adjustVector.getY() * (double)this.getDirectionSign() > 0.0D && bounds.getMinY() >= startPoint.getY() || adjustVector.getY() * (double)this.getDirectionSign() < 0.0D && bounds.getMaxY() <= startPoint.getY();
    }

    /**
     * A rect is stretched only when some descendant is ahead and its own extent contains the start
     * coordinate. A rect without descendants never qualifies, because allMatch on an empty
     * collection is true.
     */
    protected boolean isRectAffected(RectPresentation rect, Point2D2 startPoint, Offset adjustVector) {
        if (rect == null) {
            return false;
        } else {
            Collection allChildren = this.collectDescendants(rect);
            if (allChildren.stream().allMatch((child) -> {
                return !this.isAffectedPresentation((JomtPresentation)child, startPoint, adjustVector);
            })) {
                return false;
            } else {
                Area bounds = this.getBounds(rect);
                return this.containsAlongAxis(bounds, startPoint, adjustVector);
            }
        }
    }

    protected boolean containsAlongAxis(Area area, Point2D2 startPoint, Offset adjustVector) {
        // Half-open test on the offset's axis: for an area spanning x=50 to 150, a start at x=50
        // is inside and a start at x=150 is outside. A zero x component makes the test use the y
        // range instead.
        return adjustVector.getX() != 0.0D ? startPoint.getX() >= area.getX() && startPoint.getX() < area.getMaxX() : startPoint.getY() >= area.getY() && startPoint.getY() < area.getMaxY();
    }

    /**
     * Removes both arrows and every preview, then clears and refreshes the editor; the callers
     * reset the state fields.
     */
    private void cleanupDrag() {
        this.shapeLayer.removeShape(this.startGuide);
        this.shapeLayer.removeShape(this.endGuide);
        this.removeGuides();
        this.editor.clear();
        this.editor.refresh();
        this.editor.refreshView();
    }

    private void removeGuides() {
        Iterator iterator = this.addedGuides.iterator();

        while(iterator.hasNext()) {
            DiagramItem guide = (DiagramItem)iterator.next();
            this.shapeLayer.removeShape(guide);
        }

        // The tracking list is emptied after removal, so each shape is removed only once.
        this.addedGuides.clear();
    }

    /**
     * The subclass supplies the end guide's points from the start and current lines. Its first
     * point serves as the offset target, so it must share an axis with startBend[0] for the offset
     * to be non-null.
     */
    protected abstract Point2D2[] computeRoute(Point2D2[] startLine, Point2D2[] endLine);

    /**
     * Example: a move from (0,0) to (2,5) is first judged vertical, and dy>0 gives DOWN; a tie
     * between |dx| and |dy| goes horizontal. A horizontal direction stays horizontal once set,
     * because only a null field allows the vertical choice, but left and right follow the sign of
     * dx.
     */
    private AdjustSpaceMode.Direction determineDirection(Point2D2 p1, Point2D2 p2, AdjustSpaceMode.Direction previousDirection) {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        // once vertical, the direction stays vertical for the rest of the drag
        if (this.direction == null && Math.abs(dy) > Math.abs(dx) || this.isVertical(previousDirection)) {
            return dy > 0.0D ? AdjustSpaceMode.Direction.DOWN : AdjustSpaceMode.Direction.TOP;
        } else {
            return dx > 0.0D ? AdjustSpaceMode.Direction.RIGHT : AdjustSpaceMode.Direction.LEFT;
        }
    }

    protected boolean isVertical(AdjustSpaceMode.Direction direction) {
        return direction == AdjustSpaceMode.Direction.DOWN || direction == AdjustSpaceMode.Direction.TOP;
    }

    protected boolean isHorizontal(AdjustSpaceMode.Direction direction) {
        return direction == AdjustSpaceMode.Direction.RIGHT || direction == AdjustSpaceMode.Direction.LEFT;
    }

    /**
     * Forward mode treats RIGHT and DOWN as forward, and the shrinking mode treats LEFT and TOP as
     * forward. shiftRects moves a stationary rect's origin only for directions that are not
     * forward.
     */
    protected boolean isForwardDirection(AdjustSpaceMode.Direction currentDirection) {
        return this.isForward() ? currentDirection == AdjustSpaceMode.Direction.RIGHT || currentDirection == AdjustSpaceMode.Direction.DOWN : currentDirection == AdjustSpaceMode.Direction.LEFT || currentDirection == AdjustSpaceMode.Direction.TOP;
    }

    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Escape cancels the drag without creating a command.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // This runs whether or not a drag is active.
            this.cleanupDrag();
            this.idle = true;
            this.dragged = false;
            this.startPoint = null;
            this.direction = null;
        }

    }

    protected abstract byte getStartStyle();

    protected abstract byte getEndStyle();

    protected abstract byte getGuideStyle();

    /**
     * Overridable factory; the default passes the mode's forward flag to the command.
     */
    protected AdjustSpaceCommand createCommand() {
        return new AdjustDiagramSpaceCommand(this.isForward());
    }

    /**
     * Recursive union of child rects at all depths; the set keeps a single entry for a rect
     * reached through more than one parent.
     */
    protected Collection<RectPresentation> collectDescendants(RectPresentation rect) {
        Set<RectPresentation> all = new HashSet();
        List<RectPresentation> children = this.getChildRects(rect);
        all.addAll(children);
        Iterator iterator = children.iterator();

        while(iterator.hasNext()) {
            RectPresentation child = (RectPresentation)iterator.next();
            all.addAll(this.collectDescendants(child));
        }

        return all;
    }

    /**
     * Frames use geometric containment. Other rects collect their rect dependents, plus their
     * contained rects when they are containers.
     */
    protected List<RectPresentation> getChildRects(RectPresentation rect) {
        if (rect instanceof FramePresentation) {
            return this.getFrameChildRects((FramePresentation)rect);
        } else {
            List<RectPresentation> children = new ArrayList();
            Iterator iterator = rect.getDependents().iterator();

            Object o;
            while(iterator.hasNext()) {
                o = iterator.next();
                if (o instanceof RectPresentation) {
                    children.add((RectPresentation)o);
                }
            }

            if (rect instanceof PresentationContainer) {
                iterator = ((PresentationContainer)rect).getContainedPresentations().iterator();

                while(iterator.hasNext()) {
                    o = iterator.next();
                    if (o instanceof RectPresentation) {
                        children.add((RectPresentation)o);
                    }
                }
            }

            return children;
        }
    }

    /**
     * Starts with the frame's rect dependents, then adds every other diagram rect whose bounds lie
     * within the frame's. Nested frames recurse through getChildRects.
     */
    private List<RectPresentation> getFrameChildRects(FramePresentation frame) {
        List<RectPresentation> children = new ArrayList();
        Iterator iterator = frame.getDependents().iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof RectPresentation) {
                children.add((RectPresentation)o);
            }
        }

        // rects lying inside the frame count as its children, minus those nested in another child
        List<RectPresentation> grandChildren = new ArrayList();
        Iterator elementIterator = this.getDiagram().getPresentations().iterator();

        while(true) {
            Object element;
            RectPresentation rectChild;
            do {
                do {
                    do {
                        if (!elementIterator.hasNext()) {
                            children.removeAll(grandChildren);
                            return children;
                        }

                        element = elementIterator.next();
                    } while(element == null);
                } while(element.equals(frame));
            } while(children.contains(element));

            if (element instanceof RectPresentation) {
                rectChild = (RectPresentation)element;
                if (frame.getBoundsRect().contains(rectChild.getBoundsRect())) {
                    children.add(rectChild);
                    grandChildren.addAll(this.getChildRects(rectChild));
                }
            }
        }
    }

    /**
     * Returns a new set holding the selection plus the pin children of each container in it; the
     * input collection is not modified.
     */
    private Collection<JomtPresentation> withPins(Collection<JomtPresentation> selected) {
        HashSet<JomtPresentation> selectedWithPins = new HashSet(selected);
        Iterator iterator = selected.iterator();

        while(iterator.hasNext()) {
            JomtPresentation p = (JomtPresentation)iterator.next();
            if (p instanceof PresentationContainer) {
                PresentationContainer container = (PresentationContainer)p;
                Iterator childIterator = container.getChildPresentations().iterator();

                while(childIterator.hasNext()) {
                    Object o = childIterator.next();
                    if (o instanceof PinPresentation) {
                        selectedWithPins.add((JomtPresentation)o);
                    }
                }
            }
        }

        return selectedWithPins;
    }

    /**
     * TOP and DOWN are vertical, LEFT and RIGHT horizontal; which pair counts as forward depends
     * on isForward.
     */
    protected static enum Direction {
        TOP,
        DOWN,
        LEFT,
        RIGHT;
    }
}
