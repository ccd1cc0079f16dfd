/*
 * Lets the user drag a rectangle across a diagram to create an interaction use over the lifelines
 * it spans. A left press starts the drag and adds a rubber band; each move or drag reshapes the
 * band from the four corners in cs. Each move also re-checks every lifeline and combined fragment,
 * outlining the hits with Bounds2 shapes kept in selected. A left release after movement builds a
 * CreateInteractionUseCommand from the normalised rectangle and the selection, posts it and calls
 * clear. A release with no selected lifeline, or Escape, only resets; idle and dragging gate each
 * step.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.SelectionBox;

import com.google.common.collect.Iterables;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateInteractionUseCommand;

public class CreateInteractionUseMode extends DiagramMode {

    /**
     * Band shape added to the view on press and removed again by clear.
     */
    private SelectionBox rubber;
    /**
     * Corners in drawing order: press point, (pointer x, press y), pointer, (press x, pointer y);
     * cs[2] is also read as the current pointer by containsDragArea and getFragmentBounds.
     */
    private Point2D2[] cs;
    /**
     * Press point in world coordinates; it stays fixed for the whole drag.
     */
    private Point2D2 dragStart;
    /**
     * Maps each outlined lifeline or fragment to its outline shape in the view; the keys feed the
     * command, and the values must be removed from the view on deselect or clear.
     */
    private Map<RectPresentation, Bounds2> selected = new HashMap<RectPresentation, Bounds2>();
    /**
     * True until a left press; false while a drag is in progress.
     */
    private boolean idle = true;
    /**
     * Set by the first move after a press; a release before any movement creates nothing.
     */
    private boolean dragging = false;
    protected RectPresentation hovered = null;
    protected Bounds2 hoverRect;

    /**
     * The corner objects are made once and later changed in place with set, so the band is given
     * the same four points on every move.
     */
    public CreateInteractionUseMode() {
        cs = new Point2D2[4];
        for (int i = 0; i < cs.length; i++) {
            cs[i] = new Point2D2();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }
        e.consume();

        // A second press during a drag is ignored, so dragStart is not overwritten.
        if (!idle) {
            return;
        }
        idle = false;

        diagramPane.clearSelection();
        rubber = new SelectionBox();
        rubber.setLineStyle((byte) 3);
        view.add(rubber);

        // Screen pixels become world coordinates, so the rectangle lines up with diagram positions
        // under zoom and scroll.
        double cX = viewport.toWorldCoordX(e.getX());
        double cY = viewport.toWorldCoordY(e.getY());
        dragStart = new Point2D2(cX, cY);
        // Corner 0 stays at the press point; mouseMoved places the other three.
        cs[0].set(dragStart);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Popup-trigger drags are ignored; other drags take the mouseMoved path, which updates the
        // band and the selection.
        if (MouseButtonUtil.isPopup(e)) {
            return;
        }
        mouseMoved(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }

        // A release with no press before it, or with no movement since the press, produces no
        // command.
        if (idle || !dragging) {
            e.consume();
            return;
        }

        // An interaction use needs at least one lifeline, so a drag that covered none is discarded
        // and the state reset.
        if (hasNoLifelines()) {
            e.consume();
            clear();
            return;
        }

        feedback.clear();

        if (MouseButtonUtil.isLeftButton(e)) {
            double cX = viewport.toWorldCoordX(e.getX());
            double cY = viewport.toWorldCoordY(e.getY());
            // Gives a top-left origin with positive size, e.g. a drag from (200,150) to (100,50)
            // yields x 100, y 50, width 100, height 100.
            Area bounds = toNormalizedRect(dragStart.x, dragStart.y, cX, cY);

            InteractionUsePresentation iupre = JmodelFactory.instance.createInteractionUsePresentation();
            iupre.setLocation(new Point2D2(bounds.getX(), bounds.getY()));
            // Minimum size 80 by 60: a 30 by 10 drag still yields an 80 by 60 shape at the same
            // top-left corner.
            double width = Math.max(bounds.width, 80.0);
            double height = Math.max(bounds.height, 60.0);
            iupre.setWidth(width);
            iupre.setHeight(height);

            // Depth is one less than the smallest depth in the diagram, so the new shape's value
            // is below every existing one.
            iupre.setDepth(NodeFinder.getMinDepth(diagramPane.getDiagram()) - 1);

            CreateInteractionUseCommand interactionUseCommand = new CreateInteractionUseCommand();
            interactionUseCommand.setUsePresentation(iupre);
            interactionUseCommand.setDiagram((UMLDiagram) diagramPane.getDiagram());
            // Holding Shift during the release marks the command silent.
            interactionUseCommand.setSilent(e.isShiftDown());
            interactionUseCommand.setPresentations(getSelectedLifelines());
            // This is the normalised top, so a drag in any direction passes the shape's upper
            // edge.
            interactionUseCommand.setThreshold(bounds.getY());
            // Null when no combined fragment is outlined.
            interactionUseCommand.setEnclosingFragment(findSelectedFragment());


            // The command's class name is used as the event's command name.
            CommandEvent event =
                    new CommandEvent(e.getSource(), e.getID(), ((Object) interactionUseCommand).getClass()
                            .getName(), interactionUseCommand, e.getModifiers());
            postCommand(event);
            e.consume();
        }
        clear();

    }

    /**
     * Also true when selected is empty.
     */
    private boolean hasNoLifelines() {
        for (int i = 0; i < selected.keySet().size(); i++) {
            if (selected.keySet().toArray()[i] instanceof LifelinePresentation) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the first outlined fragment in the map's iteration order, or null.
     */
    private CombinedFragmentPresentation findSelectedFragment() {
        for (int i = 0; i < selected.keySet().size(); i++) {
            Object object = selected.keySet().toArray()[i];
            if ((object instanceof CombinedFragmentPresentation) && (selected.get(object) != null)) {
                return (CombinedFragmentPresentation) object;
            }
        }

        return null;
    }

    /**
     * A new list on each call, holding only the lifeline keys.
     */
    private List<Presentation> getSelectedLifelines() {
        List<Presentation> result = new ArrayList<Presentation>();
        for (RectPresentation r : selected.keySet()) {
            if (r instanceof LifelinePresentation) {
                LifelinePresentation lifeline = (LifelinePresentation) r;
                result.add(lifeline);
            }
        }
        return result;
    }

    /**
     * The smaller coordinate on each axis becomes the origin and the size is the absolute
     * difference; a zero-length drag gives zero size.
     */
    private Area toNormalizedRect(double x1, double y1, double x2, double y2) {
        double w = x2 - x1;
        double h = y2 - y1;

        if (w >= 0 && h >= 0) {
            return new Area(x1, y1, w, h);
        } else if (w >= 0 && h < 0) {
            return new Area(x1, y2, w, -h);
        } else if (w < 0 && h >= 0) {
            return new Area(x2, y1, -w, h);
        } else {
            return new Area(x2, y2, -w, -h);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        e.consume();
        // Moves before a press are only consumed.
        if (idle) {
            return;
        }
        dragging = true;

        double cX = viewport.toWorldCoordX(e.getX());
        double cY = viewport.toWorldCoordY(e.getY());

        // Example: press (10,20), pointer (110,70) gives corners (10,20), (110,20), (110,70),
        // (10,70).
        cs[1].set(cX, dragStart.y);
        cs[2].set(cX, cY);
        cs[3].set(dragStart.x, cY);

        feedback.clear();
        updateCursor(e);
        rubber.setPoints(cs);

        // Every fragment and lifeline is re-checked on each move, so shrinking the band also drops
        // items from the selection.
        for (Presentation p : (Iterable<Presentation>) (Iterable) Iterables.filter(
                diagramPane.getDiagram().getPresentations(), Presentation.class)) {
            if (p instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation f = (CombinedFragmentPresentation) p;
                // A fragment is outlined only when it holds both drag corners and none of the
                // fragments it contains does, so the innermost match wins.
                if (isEnclosingFragment(f)) {
                    select(f);
                } else {
                    deselect(f);
                }

                continue;
            }

            if (p instanceof LifelinePresentation) {
                LifelinePresentation lifeline = (LifelinePresentation) p;
                // The lifeline's centre x must lie between the press x and pointer x, inclusive,
                // in either direction; e.g. press x 100 and pointer x 300 select centre 200 but
                // not 350.
                boolean lifelineIsBetweenStartAndEndPoint =
                        (dragStart.x <= lifeline.getCenterX() && cX >= lifeline.getCenterX())
                                || (dragStart.x >= lifeline.getCenterX() && cX <= lifeline.getCenterX());
                // The span from the lifeline's location down to its top plus length must overlap
                // the dragged vertical range.
                boolean lifelineIsInRectArea = lifeline.getLocation().y <= Math.max(dragStart.y, cY)
                        && (lifeline.getLifelineTop() + lifeline.getLifelineLength()) >= Math.min(dragStart.y, cY);
                if (lifelineIsBetweenStartAndEndPoint && lifelineIsInRectArea) {
                    select(lifeline);
                } else {
                    deselect(lifeline);
                }
            }
        }

        feedback.clear();
        feedback.refresh();
        feedback.flush();
    }

    /**
     * Also rejects f when getFragmentBounds returns null, that is when the drag starts in one
     * operand and ends below that operand's bottom.
     */
    private boolean isEnclosingFragment(CombinedFragmentPresentation f) {
        List<CombinedFragmentPresentation> combinedFragmentPresentations = new ArrayList<CombinedFragmentPresentation>();
        for (Object object : f.getContainedPresentations()) {
            if (object instanceof CombinedFragmentPresentation) {
                combinedFragmentPresentations.add((CombinedFragmentPresentation) object);
            }
        }

        for (CombinedFragmentPresentation combinedFragmentPresentation : combinedFragmentPresentations) {
            if (containsDragArea(combinedFragmentPresentation)) {
                return false;
            }
        }

        return containsDragArea(f) && (getFragmentBounds(f) != null);
    }

    /**
     * Tests the press point and the current pointer, the band's two opposite corners.
     */
    private boolean containsDragArea(CombinedFragmentPresentation f) {
        return f.getBoundingArea().contains(dragStart.x, dragStart.y)
                && f.getBoundingArea().contains(cs[2].x, cs[2].y);
    }

    /**
     * Walks the operand offsets, which are added to the fragment's y, to find the operand where
     * the drag starts. The loop reads offsets 0 through size + 1.
     */
    private Bounds2 getFragmentBounds(CombinedFragmentPresentation f) {
        int size = f.getOperands().size();
        Point2D2 nodePoint = f.getLocation();
        double nodeWidth = f.getWidth();
        double nodeHeight = f.getHeight();
        for (int i = 0; i <= size; i++) {
            double top = f.getOperandOffset(i);
            double bottom = f.getOperandOffset(i + 1);
            // Only operands whose top lies above the press point are candidates; otherwise the
            // loop moves on.
            if (dragStart.y > nodePoint.y + top) {
                // A bottom offset of 0.0 marks the last operand, which reaches the fragment's
                // bottom edge.
                if (bottom == 0.0) {
                    return new Bounds2(nodePoint.x, nodePoint.y + top, nodeWidth, nodeHeight
                            - top);
                } else if (dragStart.y < nodePoint.y + bottom) {
                    // Example with y 100 and offsets 0 and 80: a press at y 150 picks the first
                    // operand; a pointer at y 170 gives bounds y 100, height 80, and a pointer at
                    // y 200 gives null.
                    if (cs[2].y > nodePoint.y + bottom) {
                        return null;
                    } else {
                        return new Bounds2(nodePoint.x, nodePoint.y + top, nodeWidth, bottom - top);
                    }
                }
            }
        }

        // No operand matched, so the whole fragment is used.
        return new Bounds2(nodePoint.x, nodePoint.y, nodeWidth, nodeHeight);
    }


    /**
     * Already outlined keys are skipped, so repeated moves do not stack outlines.
     */
    private void select(RectPresentation r) {
        if (selected.containsKey(r)) {
            return;
        }

        Point2D2 p = r.getLocation();
        double w = r.getWidth();
        double h = r.getHeight();
        Bounds2 rb = new Bounds2(p.x, p.y, w, h);
        // Fragments are outlined at operand bounds, and are not selected at all when those bounds
        // are null.
        if (r instanceof CombinedFragmentPresentation) {
            rb = getFragmentBounds((CombinedFragmentPresentation) r);
            if (rb == null) {
                return;
            }
        }
        selected.put(r, rb);
        rb.setLineStyle((byte) 11);
        rb.setFillStyle((byte) 0);
        rb.setLineWidth(2);
        view.add(rb);

        feedback.refresh();
        feedback.flush();
    }

    /**
     * The outline is removed from the view as well as from the map.
     */
    private void deselect(RectPresentation r) {
        if (!selected.containsKey(r)) {
            return;
        }

        Bounds2 rb = selected.remove(r);
        view.remove(rb);
        rb = null;

        feedback.refresh();
        feedback.flush();
    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {
        int c = e.getKeyCode();
        // Escape abandons the drag, removing the band and all outlines.
        if (c == KeyEvent.VK_ESCAPE) {
            clear();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    /**
     * Returns the mode to idle, ready for a new press.
     */
    private void clear() {
        view.remove(rubber);
        feedback.clear();
        feedback.clear();
        feedback.refresh();

        idle = true;
        dragging = false;

        // The outlines must leave the view before selected is emptied, or they would stay on
        // screen with no entry to remove them.
        for (RectPresentation obj : selected.keySet()) {
            Bounds2 bounds = selected.get(obj);
            view.remove(bounds);
            bounds = null;
        }

        selected.clear();
    }

}
