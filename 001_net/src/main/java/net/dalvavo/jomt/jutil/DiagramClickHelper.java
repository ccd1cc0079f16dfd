package net.dalvavo.jomt.jutil;

import common.ContainerItem;
import app.menu.handlers.TooltipProvider;
import app.menu.handlers.EditSession;
import common.LinkableItem;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.ViewTransform;
import app.menu.handlers.DiagramItem;
import app.ui.property.AppContext;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.golf.control.InputMode;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.model.ModelObject;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jcontrol.mode.CreateRelationMode;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.LineTarget;
import net.dalvavo.jomt.jview.ModeDispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for simulating clicks on diagram elements.
 *
 * <p>
 * This class dispatches mouse and key events manually to the diagram editor
 * to simulate user interactions.
 * </p>
 */
public class DiagramClickHelper {
    private static final Logger LOG = LoggerFactory.getLogger(DiagramClickHelper.class);
    
    /**
     * INVALID means no side is known. cancelRelease sets it back to INVALID after every click on a
     * communication-diagram connector.
     */
    public static enum LineSide {
        INVALID,
        RIGHT,
        LEFT
    }

    // Holds a temporary reference to the currently picked presentation object during event dispatching.
    private static ModelObject pickedObject;
    // Flag exposed through getModeLocked/setModeLocked.
    private static boolean modeLocked = false;
    // Indicates the side of the line being targeted (right or left).
    private static LineSide lineSide = LineSide.INVALID;

    /**
     * Dispatches a mouse click event to the diagram editor.
     *
     * @param e the original mouse event
     * @param fromView the item that triggered the click
     */
    public static void dispatchClick(MouseEvent e, DiagramItem fromView) {
        // Only TooltipProvider items are handled; any other item is ignored. Each handled click
        // becomes move, press and release at a point taken from the presentation, so it lands on
        // that object wherever the user actually clicked.
        DiagramView diagramView = AppContext.EDITING.getDiagramView();
        ModeDispatcher dispatcher = diagramView.getModeDispatcher();
        ViewTransform vt = diagramView.getViewTransform();

        if (fromView instanceof TooltipProvider) {
            // The create-relation flags are set before onClick and before the widget is cleared
            // below.
            resetCreateRelationModes(dispatcher);
            TooltipProvider tooltipSource = (TooltipProvider) fromView;
            
            tooltipSource.onClick();

            resetWidget(diagramView);
            
            Object source = tooltipSource.getModel();

            // Only model objects backed by a presentation are handled.
            DiagramModelObject modelObject = source instanceof DiagramModelObject ? (DiagramModelObject) source : null;
            // A model that is null or not a DiagramModelObject ends here, before any event is
            // dispatched and with pickedObject untouched.
            if (modelObject == null) {
                return;
            }
            Presentation presentation = modelObject.getPresentation();
            // These specific branches come before the generic RectPresentation branch, so frames,
            // message ends and interaction uses are not clicked at their center.
            if (presentation instanceof ConnectorPresentation 
                && presentation.getDiagram() instanceof UMLCommunicationDiagram) {
                    // A communication-diagram connector gets no move or press, only the releases
                    // and Escape in cancelRelease. The early return skips clearing pickedObject.
                    ConnectorPresentation line = (ConnectorPresentation) presentation;
                    Point2D2 tmpPt = nearestLinePoint(e.getPoint(), line);
                    cancelRelease(e, tmpPt);
                    return;
            } else if (presentation instanceof LifelinePresentation) {
                LifelinePresentation lifeLine = (LifelinePresentation) presentation;
                Point2D2 targetPoint = new Point2D2();
                // Use the x position of the lifeline
                targetPoint.x = vt.toDeviceCoordX(lifeLine.getLineX());
                targetPoint.y = e.getY();
                
                MouseEvent newEvent = copyEventAt(e, targetPoint);

                // Simulate the user moving the mouse over the object.
                pickedObject = presentation;
                dispatcher.mouseMoved(newEvent);
                
                // Simulate the user pressing the mouse button at the target point.
                MouseEvent press = copyEventAt(e, targetPoint);
                // The same event object serves as both press and release, so both carry identical
                // coordinates and the ID copied from e.
                dispatcher.mousePressed(press);
                
                // Simulate the user releasing the mouse button at the target point.
                dispatcher.mouseReleased(press);
            } else if (presentation instanceof SequenceMessageEndPresentation
                || presentation instanceof InteractionUsePresentation) {
                RectPresentation rectPresentation = (RectPresentation) presentation;
                Point2D2 targetPoint = new Point2D2();
                // Use the center x of the message end or interaction use
                targetPoint.x = vt.toDeviceCoordX(rectPresentation.getCenterX());
                targetPoint.y = e.getY();
                
                MouseEvent newEvent = copyEventAt(e, targetPoint);

                // Simulate the user moving the mouse over the object.
                pickedObject = presentation;
                dispatcher.mouseMoved(newEvent);
                
                // Simulate the user pressing the mouse button at the target point.
                MouseEvent press = copyEventAt(e, targetPoint);
                dispatcher.mousePressed(press);
                
                // Simulate the user releasing the mouse button at the target point.
                dispatcher.mouseReleased(press);
            } else if (presentation instanceof FramePresentation) {
                RectPresentation rectPresentation = (RectPresentation) presentation;
                // Left and right x positions of the frame
                double leftPt = vt.toDeviceCoordX(rectPresentation.getLeftX());
                double rightPt = vt.toDeviceCoordX(rectPresentation.getRightX());

                // Compare with the e.getX to find out which one is closer
                Point2D2 targetPoint = new Point2D2();
                // The nearer vertical edge wins and a tie goes right. Example: left 100, right
                // 300, click x 200 gives distances 100 and 100, so x = 300.
                targetPoint.x = Math.abs(leftPt - e.getX()) < Math.abs(rightPt - e.getX()) ? leftPt : rightPt;
                targetPoint.y = e.getY();

                MouseEvent newEvent = copyEventAt(e, targetPoint);
                // Simulate the user moving the mouse over the object.
                pickedObject = presentation;
                dispatcher.mouseMoved(newEvent);
                
                // Simulate the user pressing the mouse button at the target point.
                MouseEvent press = copyEventAt(e, targetPoint);
                dispatcher.mousePressed(press);
                
                // Simulate the user releasing the mouse button at the target point.
                dispatcher.mouseReleased(press);
            } else if (presentation instanceof RectPresentation && !(presentation instanceof MMTopicPresentation)) {
                RectPresentation rect = (RectPresentation) presentation;
                // Calculate the center of the object.
                Area targetArea = inflateBounds(rect, 0.0);
                Point2D2 tmpPt = toDeviceCenter(vt, targetArea);
                MouseEvent newEvent = copyEventAt(e, tmpPt);
                
                // Simulate the user moving the mouse over the object.
                pickedObject = presentation;
                dispatcher.mouseMoved(newEvent);
                
                // Simulate the user pressing the mouse button at 'tmpPt'.
                MouseEvent press = copyEventAt(e, tmpPt);
                dispatcher.mousePressed(press);
                
                // Simulate the user releasing the mouse button at 'tmpPt'.
                dispatcher.mouseReleased(press);
            } else {
                // Other presentation types dispatch nothing.
                return;
            }
            // Reached only after a branch that set pickedObject. If a dispatcher call throws, the
            // field stays set.
            pickedObject = null;
        }
    }

    /**
     * Simulates a mouse click on a line.
     *
     * @param e     the original mouse event
     * @param lineTarget the target line
     */
    public static void dispatchLineClick(MouseEvent e, LineTarget lineTarget) {
        DiagramView diagramView = AppContext.EDITING.getDiagramView();
        ModeDispatcher dispatcher = diagramView.getModeDispatcher();
        ViewTransform vt = diagramView.getViewTransform();

        resetCreateRelationModes(dispatcher);

        resetWidget(diagramView);

        // adjustPoint works in world coordinates; the result is converted back to device
        // coordinates for the events.
        Point2D2 worldClickPt = new Point2D2(vt.toWorldCoordX(e.getX()), vt.toWorldCoordY(e.getY()));

        // Adjust the click point on the line; the flag depends on the current line style.
        boolean isDoTinyOffset = !"line_directed_right_angle".equals(diagramView.getLineStyle());
        worldClickPt = lineTarget.adjustPoint(isDoTinyOffset, worldClickPt);

        double viewX = vt.toDeviceCoordX(worldClickPt.getX());
        double viewY = vt.toDeviceCoordY(worldClickPt.getY());
        Point2D2 adjustedClickPt = new Point2D2(viewX, viewY);
        
        // Keep the reference to the line object that is currently being clicked
        pickedObject = lineTarget.getLinePresentation();

        // Dispatch a simulated mouse move event to the line's location.
        dispatcher.mouseMoved(copyEventAt(e, adjustedClickPt));

        // Dispatch a simulated mouse press event on the line.
        dispatcher.mousePressed(copyEventAt(e, adjustedClickPt));

        // Dispatch a simulated mouse release event to complete the click operation on the line.
        dispatcher.mouseReleased(copyEventAt(e, adjustedClickPt));

        pickedObject = null;
    }

    /**
     * Sends two releases and an Escape key release with no press before them. The lineSide that
     * nearestLinePoint computed is readable only while these events run and is INVALID afterwards.
     */
    private static void cancelRelease(MouseEvent e, Point2D2 adjustedClickPt) {
        DiagramView diagramView = AppContext.EDITING.getDiagramView();
        ModeDispatcher dispatcher = diagramView.getModeDispatcher();
        // Release twice, then release the Escape key
        dispatcher.mouseReleased(copyEventAt(e, adjustedClickPt));
        dispatcher.mouseReleased(copyEventAt(e, adjustedClickPt));
        // The key event reuses the original timestamp and has no modifiers.
        dispatcher.keyReleased(new KeyEvent(
                e.getComponent(),
                KeyEvent.KEY_RELEASED,
                e.getWhen(),
                0,
                KeyEvent.VK_ESCAPE,
                KeyEvent.CHAR_UNDEFINED));
        lineSide = LineSide.INVALID;
    }

    /**
     * Walks consecutive point pairs in device coordinates and keeps the segment with the smallest
     * ptSegDist. A later segment wins only if strictly closer. With fewer than two points the
     * loop never runs: the fresh Point2D2 is returned and lineSide is left as it was.
     */
    private static Point2D2 nearestLinePoint(final Point e, final ConnectorPresentation line){
        ViewTransform vt = AppContext.EDITING.getDiagramView().getViewTransform();
        final Point2D2[] pts = line.getPoints().toArray(new Point2D2[0]);
        
        Point2D2 nearestPt = new Point2D2();
        // -1 marks that no segment has been measured yet.
        double distance = -1;
        
        for (int j = 0; j < pts.length - 1; j++) {
            Point2D2 start = new Point2D2(vt.toDeviceCoordX(pts[j].x), vt.toDeviceCoordY(pts[j].y));
            Point2D2 end = new Point2D2(vt.toDeviceCoordX(pts[j + 1].x), vt.toDeviceCoordY(pts[j + 1].y));
            Line2D2 edge = new Line2D2(start, end);

            double segDist = edge.ptSegDist(e);
            if (distance == -1 || distance > segDist) {
                distance = segDist;

                // vertical line
                if (start.x == end.x) {
                    nearestPt.x = start.x;
                    nearestPt.y = e.y;
                    
                    // Example: start (10,0), end (10,50), click (20,30) gives nearest (10,30); e.x
                    // > 10 and end.y > start.y, so RIGHT.
                    lineSide = e.x > nearestPt.x ? 
                        (end.y > start.y ? LineSide.RIGHT : LineSide.LEFT):
                        (end.y > start.y ? LineSide.LEFT: LineSide.RIGHT);
                // horizontal line
                } else if (start.y == end.y) {
                    nearestPt.x = e.x;
                    nearestPt.y = start.y;

                    lineSide = e.y < nearestPt.y ?
                        (end.x > start.x ? LineSide.RIGHT : LineSide.LEFT):
                        (end.x > start.x ? LineSide.LEFT : LineSide.RIGHT);
                } else {
                    // Division is safe here because start.x != end.x in this branch. Example:
                    // (0,0)->(10,5), click (4,10): slope 0.5, b 0, nearest (4,2); 2 > 10 is false,
                    // so LEFT.
                    double slope = (end.y - start.y) / (end.x - start.x);
                    if (Math.abs(slope) <= 1) {
                        // the line is closer to horizontal
                        nearestPt.x = e.x;
                        // The point is projected vertically, not perpendicularly, onto the
                        // segment's infinite line, so it can lie beyond the segment's ends.
                        double b = start.y - slope * start.x;
                        nearestPt.y = slope * e.x + b;

                        if(end.x > start.x){
                            lineSide = nearestPt.y > e.y ? LineSide.RIGHT: LineSide.LEFT;
                        }
                        else{
                            lineSide = nearestPt.y > e.y ? LineSide.LEFT: LineSide.RIGHT;
                        }
                    } else {
                        // the line is closer to vertical
                        double inverseSlope = (end.x - start.x) / (end.y - start.y);
                        double b = start.x - inverseSlope * start.y;
                        nearestPt.x = inverseSlope * e.y + b;
                        nearestPt.y = e.y;

                        if(end.y > start.y) {
                            lineSide = nearestPt.x < e.x ? LineSide.RIGHT: LineSide.LEFT;
                        }
                        else{
                            lineSide = nearestPt.x < e.x ? LineSide.LEFT: LineSide.RIGHT;
                        }
                    }
                }
            }
        }
        return nearestPt;
    }

    private static void resetWidget(DiagramView diagramView) {
        // Reset and repaint the diagram widget
        DiagramWidget widget = diagramView.getWidget();
        widget.clear();
        widget.resetState();
        widget.repaint();
    }

    // Set the reset flag on all create-relation modes
    private static void resetCreateRelationModes(ModeDispatcher dispatcher) {
        // Two distinct CreateRelationMode classes exist, each with its own reset flag. Modes of
        // any other type are untouched.
        List<InputMode> modes = dispatcher.getModes();
        int length = modes.size();
        for (int i = 0; i < length; i++) {
            InputMode m = modes.get(i);
            if (m instanceof CreateRelationMode) {
                CreateRelationMode createRelationMode1 = (CreateRelationMode)m;
                createRelationMode1.setResetToolOnClear(true);
            } else if (m instanceof net.dalvavo.ui.control.mode.CreateRelationMode) {
                net.dalvavo.ui.control.mode.CreateRelationMode createRelationMode2 = (net.dalvavo.ui.control.mode.CreateRelationMode)m;
                createRelationMode2.setResetPaletteOnFinish(true);
            }
        }
    }
    
    /**
     * Creates a new bounding area by expanding the bounds of the given presentation on all sides.
     *
     * @param rect the presentation whose bounds are used
     * @param pad  the amount to expand in each direction; negative values shrink the area
     * @return a new {@link Area} expanded by the specified padding
     */
    private static Area inflateBounds(RectPresentation rect, double pad) {
        // Example: bounds (10,20,100,50) with pad 5 give (5,15,110,60).
        Area base = rect.getBounds();
        return new Area(
            base.getX() - pad,
            base.getY() - pad,
            base.getWidth() + pad * 2,
            base.getHeight() + pad * 2);
    }

    /**
     * Converts the center of the given area to a device point.
     *
     * @param vt   the view transform
     * @param area the area in world coordinates
     * @return the device-space center point
     */
    private static Point2D2 toDeviceCenter(ViewTransform vt, Area area) {
        double cx = vt.toDeviceCoordX(area.getCenterX());
        double cy = vt.toDeviceCoordY(area.getCenterY());
        return new Point2D2(cx, cy);
    }
    
    /**
     * Returns a copy of the mouse event with a different location.
     */
    private static MouseEvent copyEventAt(MouseEvent e, Point2D2 pt) {
        // Click count 1, no popup trigger, and the ID is copied from e, so every dispatched event
        // carries e's ID. Coordinates are truncated toward zero: 12.7 becomes 12.
        return new MouseEvent(
                e.getComponent(),
                e.getID(),
                e.getWhen(),
                e.getModifiers(),
                (int)pt.x,
                (int)pt.y,
                1,
                false);
    }
    
    /**
     * Dispatches the given mouse-press event to the mode dispatcher of the
     * current diagram editor.
     *
     * @param e the mouse event to dispatch
     */    
    public static void pressMouse(MouseEvent e) {
        DiagramView diagramView = AppContext.EDITING.getDiagramView();
        ModeDispatcher dispatcher = diagramView.getModeDispatcher();

        dispatcher.mousePressed(e);
    }

    /**
     * Returns the JomtPresentation that was picked during the current operation.
     *
     * @return the picked JomtPresentation, or null if none was picked
     */
    public static JomtPresentation getPickedPresentation() {
        return getPickedObjectAs(JomtPresentation.class);
    }

    /**
     * Returns the picked presentation object cast to the specified type.
     *
     * <p>
     * Note: This method uses a static field to hold the reference to the picked object.
     * Therefore, it should be invoked from the same thread that called
     * {@link #dispatchClick(java.awt.event.MouseEvent, app.menu.handlers.DiagramItem)}
     * to ensure the correct picked object is retrieved.
     * </p>
     *
     * @param type the expected type of the picked object
     * @param <T> the type parameter
     * @return the picked object cast to type T, or null if not assignable
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPickedObjectAs(Class<T> type) {
        // A null type throws. A null pickedObject returns null silently; a non-matching object
        // logs a warning and returns null.
        Objects.requireNonNull(type, "type");
        if (type.isInstance(pickedObject)) {
            return (T) pickedObject;
        } else {
            if (pickedObject != null) {
                LOG.warn("startPickedObject({}) is not instance of {}",
                    pickedObject.getClass().getSimpleName(), type.getSimpleName());
            }
            return null;
        }
    }
    
    /**
     * Returns the side of the line that was clicked (right/left/invalid).
     *
     * @return the side of the line that was clicked
     */
    public static LineSide getLineSide() {
        return lineSide;
    }

    /**
     * Returns a list of selectable targets from the given list of candidates.
     *
     * <p>For each candidate, its parent item is examined. The candidate is skipped
     * unless the parent is a {@link TooltipProvider} or an {@link ItemProvider},
     * and it is also skipped if that parent was already collected.
     *
     * <p>If the candidate is a {@link LinkableItem}, the candidate itself is added
     * when {@code isSelectable()} returns {@code true}.
     *
     * <p>Otherwise the parent is added, unless it is an {@link EditSession},
     * a {@link LinkableItem} or a {@link ContainerItem}.
     *
     * @param matchedList a list of candidate items
     * @return a list of selectable items
     */
    public static List<DiagramItem> selectableTargets(List<DiagramItem> matchedList) {
        List<DiagramItem> matched = new ArrayList<>();
        Set<DiagramItem> seen = new HashSet<>();

        for (DiagramItem comp : matchedList) {
            DiagramItem parent = comp.getOwnerItem();
            // && binds tighter than ||, so a candidate is skipped when its parent is neither
            // provider kind, or when that parent is already in seen.
            if (!(parent instanceof TooltipProvider) && !(parent instanceof ItemProvider) || seen.contains(parent)) {
                continue;
            }
            // the candidate itself is added when it is selectable
            if (comp instanceof LinkableItem) {
                // A selectable linkable item goes into seen as well, so later candidates whose
                // parent is this item are skipped.
                LinkableItem linkable = (LinkableItem) comp;
                if (linkable.isSelectable()) {
                    matched.add(linkable);
                    seen.add(linkable);
                }
                continue;
            }

            // Each parent is added at most once, because of the seen check above.
            if (!(parent instanceof EditSession) 
            && !(parent instanceof LinkableItem) 
            && !(parent instanceof ContainerItem)) {
                matched.add(parent);
                seen.add(parent);
            }
        }

        return matched;
    }

    /** The diagram items among the items, in order: those that can hold the target of a click. */
    public static List<DiagramItem> collectTargets(List<?> items) {
        List<DiagramItem> targets = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof DiagramItem) {
                    targets.add((DiagramItem) item);
                }
            }
        }
        return targets;
    }

    /**
     * Return true if any mode is active
     */
    public static boolean hasActiveModes(DiagramView view) {
        // Any registered mode counts as active.
        return !view.getModeDispatcher().getModes().isEmpty();
    }

    /**
     * Returns the modeLocked flag
     */
    public static boolean getModeLocked() {
        return modeLocked;
    }

    /**
     * Sets the modeLocked flag
     */
    public static void setModeLocked(boolean modeLocked1) {
        modeLocked = modeLocked1;
    }
}
