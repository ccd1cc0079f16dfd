/*
 * Implements the drag gesture that creates a combined fragment on a sequence diagram. A left press
 * starts a drag and adds a preview shape. Each move recomputes a normalized selection rectangle
 * and updates a map of the lifelines, messages, interaction uses and fragments it covers. An
 * overlay is drawn for each covered lifeline and for the operand of a fragment that encloses the
 * drag. On release, the drag must cover a lifeline and must not cut across a fragment on those
 * lifelines; it then posts a creation command built from the selection. Subclasses choose the
 * operator kind and the command class.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.TextMetrics;

import com.google.common.collect.Iterables;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateCombinedFragmentCommand;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperatorKind;
import org.eclipse.uml2.uml.Lifeline;

public class CreateCombinedFragmentMode extends DiagramMode {
    
    /**
     * Preview outline, added on press and removed in clear.
     */
    private Bounds2 previewShape;
    /**
     * Press point in world coordinates. The idle guard ensures it is set before a move or release
     * reads it.
     */
    private Point2D2 dragStart;
    
    /**
     * Normalized drag rectangle in world coordinates, widened during moves to at least 80 wide and
     * the minimum text height before hit testing.
     */
    private Area selectionRect = new Area();
    /**
     * True between gestures. A press clears it and clear sets it back, so a second press during a
     * drag is ignored.
     */
    private boolean idle = true;
    /**
     * Set by the first move after a press. A release with no movement creates nothing.
     */
    private boolean dragged = false;
    
    /**
     * Elements covered by the current drag. A null value marks an entry added by select, which has
     * no overlay. A non-null value is the overlay shape for a lifeline or an enclosing fragment's
     * operand, and it must leave the view when its entry is removed.
     */
    private Map<Presentation, Bounds2> selectedPresentations = new HashMap<>();
    
    public void mouseClicked(MouseEvent e) {
        // Clicks are consumed and do nothing; creation happens on release.
        e.consume();
    }
    
    public void mouseReleased(MouseEvent e) {
        
        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }
        
        // Nothing is created unless a press started a drag and the mouse moved after it.
        if (idle || !dragged) {
            e.consume();
            return;
        }
        
        // A fragment must cover at least one lifeline; otherwise the gesture is cancelled and
        // reset.
        if (hasNoLifelines()) {
            e.consume();
            clear();
            return;
        }
        
        diagramView.clearGuides();
        
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());
        
        // Rebuilt from the press and release points because selectionRect has already been widened
        // to its minimum size.
        Area rect = makeRect(dragStart.x, dragStart.y, x, y);
        
        // A rectangle that crosses the edge of a fragment on the selected lifelines is rejected.
        if (overlapsFragment(rect)) {
            e.consume();
            clear();
            return;			
        }
        
        CombinedFragmentPresentation newPresentation = JmodelFactory.INSTANCE.createCombinedFragmentPresentation();
        // The location is taken before the size is raised to 80x36, so a small drag keeps its
        // top-left corner and grows right and down.
        newPresentation.setLocation(new Point2D2(rect.getX(), rect.getY()));
        
        rect.width = Math.max(rect.width, 80);
        rect.height = Math.max(rect.height, 36);

        newPresentation.setAutoResize(true);
        newPresentation.setWidth(rect.width);
        newPresentation.setHeight(rect.height);
        // The new fragment gets a depth of one less than the diagram's node count.
        int max = NodeFinder.countNodes(diagramPane.getDiagram()) - 1;
        newPresentation.setDepth(max);
        
        CreateCombinedFragmentCommand command = createCommand();
        
        command.setOperatorKind(operatorKind());
        // Enclosing fragments and state invariants are left out of the contents. The top edge
        // becomes the threshold, and the enclosing fragment is null when none was picked.
        command.setPresentations(getSelectableTargets());
        command.setThreshold(rect.getMinY());
        command.setEnclosingFragment(findSelectedFragment());
        
        command.setCombinedPresentation(newPresentation);
        command.setDiagram((UMLDiagram) getDiagram());
        // Holding Shift makes the command silent.
        command.setSilent(e.isShiftDown());
        postCommand(new CommandEvent(e.getSource(), e.getID(), "CreateRect", command, e.getModifiers()));
        e.consume();
        
        clear();
    }
    
    /**
     * Hook for subclasses that need a different command class.
     */
    protected CreateCombinedFragmentCommand createCommand() {
        return new CreateCombinedFragmentCommand();
    }
    
    /**
     * The default is alt; each subclass returns its own operator.
     */
    protected InteractionOperatorKind operatorKind() {
        return InteractionOperatorKind.ALT_LITERAL;
    }

    /**
     * Returns true when no selected key is a lifeline, including when the selection is empty.
     */
    private boolean hasNoLifelines() {
        for (int i = 0; i < selectedPresentations.keySet().size(); i++) {
            if (selectedPresentations.keySet().toArray()[i] instanceof LifelinePresentation) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only fragments covering a selected lifeline are checked. The rectangle overlaps when exactly
     * one of its top-left and bottom-right corners lies inside the fragment. For example, with
     * fragment bounds (0,0,100,100) and rect (50,50,100,100), (50,50) is inside and (150,150) is
     * not.
     */
    private boolean overlapsFragment(Area rect) {
        Iterable<Presentation> presentations = Iterables.filter(diagramPane.getDiagram().getPresentations(), Presentation.class);
        Iterator<Presentation> iterator = presentations.iterator();
        
        boolean overlaps = false;
        while (iterator.hasNext()) {
            
            Presentation p = iterator.next();
            
            Element element = (Element)p.getModel();
            if (!(element instanceof CombinedFragment)) {
                continue;
            }
            if (!coversSelectedLifeline((CombinedFragment) element)) {
                continue;
            }
            
            LabelPresentation pf = (LabelPresentation) p;
            
            if ((pf.getBounds().contains(rect.getX(), rect.getY()) && !pf.getBounds().contains(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())) 
                    || (!pf.getBounds().contains(rect.getX(), rect.getY()) && pf.getBounds().contains(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()))) {
                overlaps = true;
                break;
            }
        }
        return overlaps;
    }
    
    /**
     * True when the first presentation of any covered lifeline is among the selected targets.
     */
    private boolean coversSelectedLifeline(InteractionFragment fragment) {
        for (Object l : fragment.getCovereds()) {
            if (getSelectableTargets().contains(ElementUtils.presentationsOf((Lifeline) l).get(0))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Copies the selected keys, then drops fragments with an overlay (they enclose the drag) and
     * state invariants. Fragments picked with a null value stay as contents.
     */
    private List<Presentation> getSelectableTargets() {
        
        List<Presentation> targets = new ArrayList<>(selectedPresentations.keySet());
        
        for(int i = 0; i < selectedPresentations.keySet().size(); i++) {
            Object p = selectedPresentations.keySet().toArray()[i];
            if (p instanceof CombinedFragmentPresentation
                    && selectedPresentations.get(p) != null) {
                targets.remove(p);
                continue;
            }
            if (p instanceof StateInvariantPresentation) {
                targets.remove(p);
                continue;
            }
        }
        return targets;
    }
    
    /**
     * Returns a fragment that has an overlay, or null. If several have one, HashMap order decides
     * which is returned.
     */
    private CombinedFragmentPresentation findSelectedFragment() {
        for(int i = 0; i < selectedPresentations.keySet().size(); i++) {
            Object p = selectedPresentations.keySet().toArray()[i];
            if (p instanceof CombinedFragmentPresentation
                    && selectedPresentations.get(p) != null) {
                return (CombinedFragmentPresentation) p;
            }
        }
        return null;
    }
    
    public void mousePressed(MouseEvent event) {
        if (!MouseButtonUtil.isLeftButton(event)) {
            return;
        }
        
        event.consume();
        
        if (!idle) {
            return;
        }
        idle = false;
        
        // The diagram selection is cleared so it does not mix with the drag overlay.
        diagramPane.clearSelection();
        
        // Set preview figure
        previewShape = new Bounds2();
        previewShape.setStyle((byte) 3);
        view.addShape(previewShape);
        
        double x = viewport.toWorldCoordX(event.getX());
        double y = viewport.toWorldCoordY(event.getY());
        
        dragStart = new Point2D2(x, y);
    }
    
    public void mouseDragged(MouseEvent e) {
        // Right-button drags are ignored; any other drag is handled like a move.
        if (MouseButtonUtil.isRightButton(e)) {
            return;
        }
        mouseMoved(e);
    }
    
    public void mouseMoved(MouseEvent e) {
        e.consume();
        
        if (idle) {
            return;
        }
        dragged = true;
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());
        
        // For example, a press at (100,50) and a pointer at (60,80) give the rect (60,50,40,30).
        selectionRect.setRect(Math.min(x, dragStart.x), Math.min(y, dragStart.y),
                Math.abs(x - dragStart.x), Math.abs(y - dragStart.y));
        
        diagramView.clearOverlay();
        
        selectAllAt(e);
        previewShape.setArea(selectionRect);
        // The minimum size is applied after the preview gets its area, and it governs the hit
        // tests below.
        selectionRect.width = Math.max(selectionRect.width, 80);
        selectionRect.height = Math.max(selectionRect.height, TextMetrics.minHeight(null));
        
        Iterable<Presentation> presentations = Iterables.filter(diagramPane.getDiagram().getPresentations(), Presentation.class);
        Iterator<Presentation> iterator = presentations.iterator();
        
        while (iterator.hasNext()) {
            
            boolean inside = false;
            Presentation p = iterator.next();
            
            if (p.getModel() instanceof CombinedFragment) {
                LabelPresentation pl = (LabelPresentation) p;
                // A fragment lying wholly inside the drag becomes content. Otherwise it may become
                // the enclosing fragment, which shows an overlay on its operand.
                if (isInsideSelection(pl)) {
                    select(pl);                    
                } else {
                    if (pl instanceof CombinedFragmentPresentation) {
                        CombinedFragmentPresentation pf = (CombinedFragmentPresentation) pl;
                        if (canGroupSelection(pf)) {
                            addToSelection(pf);
                        } else {
                            removeFromSelection(pf);                            
                        }
                    }
                }
            } else {
                if (p instanceof LifelinePresentation) {
                    LifelinePresentation pl = (LifelinePresentation) p;
                    // A lifeline counts when its center x lies within the drag horizontally and
                    // its vertical span overlaps the drag. That span runs from its location to
                    // line start plus line length.
                    inside = selectionRect.getMinX() <= pl.getCenterX() && pl.getCenterX() <= selectionRect.getMaxX()
                            && pl.getLocation().y <= selectionRect.getMaxY() 
                            && pl.getLineStartY() + pl.getLineLength() >= selectionRect.getMinY();
                    if (inside) {
                        addToSelection(pl);
                    } else {
                        removeFromSelection(pl);
                    }
                } else if (p instanceof SequenceMessagePresentation) {
                    SequenceMessagePresentation pm = (SequenceMessagePresentation) p;
                    if (isInsideSelection(pm)) {
                        select(pm);
                    } else {
                        deselect(pm);
                    }
                }
            }
            
            // Interaction uses are tested separately from the combined-fragment branch above.
            if (p instanceof InteractionUsePresentation) {
                if (isInsideSelection(p)) {
                    select(p);                    
                } else {
                    deselect(p);
                }
            }
        }
        // Rebuilds and repaints the overlay once after all selection changes.
        diagramView.clearOverlay();
        diagramView.updateOverlay();
        diagramView.repaintOverlay();
    }
    
    /**
     * Returns false when a nested fragment also encloses the drag, so only the innermost enclosing
     * fragment is grouped. The drag must also fit within a single operand.
     */
    private boolean canGroupSelection(CombinedFragmentPresentation pf) {
        for (Presentation pn : (List<Presentation>) (List) pf.getNestedPresentations()) {
            if (pn instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation pnf = (CombinedFragmentPresentation) pn;
                if (containsSelection(pnf)) {
                    return false;
                }
            }
        }
        return containsSelection(pf) && computeOperandRegion(pf) != null;
    }
    
    /**
     * Messages are tested by both endpoints and fragments by both corners. For any other kind, all
     * four values stay 0, so the test reduces to whether the drag contains (0,0).
     */
    private boolean isInsideSelection(Presentation p) {
        
        double x1 = 0;
        double x2 = 0;
        double y1 = 0;
        double y2 = 0;
        
        if (p instanceof SequenceMessagePresentation) {
            SequenceMessagePresentation pm = (SequenceMessagePresentation) p;
            Point2D2[] points = pm.getEndPoints();
            x1 = points[0].getX();
            x2 = points[1].getX();
            y1 = points[0].getY();
            y2 = points[1].getY();
        } else if (p.getModel() instanceof InteractionFragment) {
            LabelPresentation pl = (LabelPresentation) p;
            
            if (p instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation pf = (CombinedFragmentPresentation) p;
                CombinedFragment f = (CombinedFragment) pf.getModel();
                // A fragment nested in an operand never counts as inside.
                if (f.getEnclosingOperand() != null) {
                    return false;
                }
            }
            
            x1 = pl.getLocation().x;
            x2 = pl.getLocation().x + pl.getWidth();
            y1 = pl.getLocation().y;
            y2 = pl.getLocation().y + pl.getHeight();
        }
        
        return selectionRect.contains(x1, y1)
                && selectionRect.contains(x2, y2);
    }
    
    /**
     * True when the fragment's bounds wholly contain the drag rectangle.
     */
    private boolean containsSelection(CombinedFragmentPresentation pf) {
        return pf.getBounds().contains(selectionRect);
    }
    
    private void deselect(Presentation p) {
        // Removes the entry without touching the view; meant for entries added by select, which
        // have no overlay.
        selectedPresentations.remove(p);        
    }
    
    private void select(Presentation p) {
        if (selectedPresentations.containsKey(p)) {
            return;
        }
        // Stores null so the entry is treated as content with no overlay.
        selectedPresentations.put(p, null);
    }
    
    public void keyReleased(KeyEvent event) {
        // Escape cancels the drag.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            clear();
        }
    }
    
    /**
     * Clear drawn selection
     */
    private void clear() {
        view.removeShape(previewShape);
        
        diagramView.clear();
        diagramView.resetOverlay();
        diagramView.repaint();
        
        idle = true;
        dragged = false;
        
        // Each overlay shape is removed from the view before the map is cleared.
        for (Presentation p : selectedPresentations.keySet()) {
            Bounds2 r = selectedPresentations.get(p);
            if (r != null) {
                view.removeShape(r);
                r = null;
            }
        }
        selectedPresentations.clear();
    }
    
    private Area makeRect(double x1, double y1, double x2, double y2) {
        double w = x2 - x1;
        double h = y2 - y1;
        
        // Normalize the drag corners into a rect with non-negative size
        // x1 ... drag-start x, y1 ... drag-start y
        // x2 ... drag-end x, y2 ... drag-end y
        Area rect;
        // Worked example: a start of (100,50) and an end of (60,80) give w=-40 and h=30, so the
        // result is Area(60,50,40,30).
        if (w >= 0 && h >= 0) { // 1st quadrant
            rect = new Area(x1, y1, w, h);
        } else if (w >= 0 && h < 0) { // 4th quadrant
            rect = new Area(x1, y2, w, -h);
        } else if (w < 0 && h >= 0) { // 2nd quadrant
            rect = new Area(x2, y1, -w, h);
        } else { // 3rd quadrant
            rect = new Area(x2, y2, -w, -h);
        }
        
        return rect;
    }
    
    private void addToSelection(RectPresentation p) {
        
        // Duplicates are ignored, so the overlay is built only once per element.
        if (selectedPresentations.containsKey(p)) {
            return;
        }
        
        Point2D2 loc = p.getLocation();
        double width = p.getWidth();
        double height = p.getHeight();
        
        Bounds2 r = new Bounds2(loc.x, loc.y, width, height);
        if (p instanceof CombinedFragmentPresentation) {
            // For a fragment, the overlay covers only the operand that holds the drag. If the drag
            // spans a separator, nothing is added.
            r = computeOperandRegion((CombinedFragmentPresentation) p);
            if (r == null) {
                return;
            }
        }
        selectedPresentations.put(p, r);
        
        r.setStyle((byte) 11);
        r.setFillMode((byte) 0);
        r.setLineWidth(2);

        view.addShape(r);
        diagramView.updateOverlay();
        diagramView.repaintOverlay();
    }

    /**
     * Walks the operands from top to bottom using the offsets at separator i and i+1. An offset of
     * 0 for i+1 is taken to mean the last operand.
     */
    private Bounds2 computeOperandRegion(CombinedFragmentPresentation f) {
        
        int noSep = f.getSeparators().size();
        
        Point2D2 ploc = f.getLocation();
        double pw = f.getWidth();
        double ph = f.getHeight();
        
        for (int i = 0; i <= noSep; i++) {
            double y = f.getSeparatorOffset(i);
            double ny = f.getSeparatorOffset(i + 1);            
            
            // Example: for a fragment at y=100 with offsets 40 and 80, a drag from 150 to 170
            // gives a region from 140, 40 high. A drag from 150 to 190 crosses 180 and gives null.
            // If no operand matches, the whole fragment is returned.
            if (selectionRect.getMinY() > ploc.y + y) {
                if (ny == 0) {
                    return new Bounds2(ploc.x, ploc.y + y, pw, ph - y);
                }
                if (selectionRect.getMinY() < ploc.y + ny) {
                    if (selectionRect.getMaxY() > ploc.y + ny) {
                        return null;
                    }
                    return new Bounds2(ploc.x, ploc.y + y, pw, ny - y);
                }
            }
        }
        return new Bounds2(ploc.x, ploc.y, pw, ph);
    }
    
    private void removeFromSelection(RectPresentation p) {
        
        // Only entries with an overlay should reach here, since the removed value is passed to
        // removeShape.
        if (!selectedPresentations.containsKey(p)) {
            return;
        }
        
        Bounds2 r = selectedPresentations.remove(p);
        view.removeShape(r);
        r = null;
        
        diagramView.updateOverlay();
        diagramView.repaintOverlay();
    }
}
