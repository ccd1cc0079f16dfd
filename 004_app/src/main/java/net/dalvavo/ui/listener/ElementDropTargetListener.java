package net.dalvavo.ui.listener;

import app.ui.property.DiagramElementResolver;
import app.ui.property.DropTargetElement;
import app.ui.property.HitResult;
import app.ui.property.HitTestFlags;
import app.ui.property.PolylineFigure;
import app.ui.property.TypeCasts;
import app.ui.property.DepthComparators;

import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.FrameModel;

/**
 * A Drop Target Listener for diagram elements.
 */
public abstract class ElementDropTargetListener extends DiagramDropTargetListener {

    /**
     * The size (in pixel) of the diagram area to detect a diagram element.
     */
    protected static final int hitSize = 10;

    /**
     * <p>Return the diagram element at the position of the event.</p>
     *
     * <p>By default, the method will find element top-most of the area around the position.</p>
     *
     * @param event     the Drag event
     * @param predicate your own criteria to filter the diagram element if needed
     * @return the diagram element at the position (<code>null</code> if there is no item).
     */
    protected DropTargetElement pickElement(DropTargetDragEvent event, Predicate<? super HitResult> predicate) {

        GeomPoint pt = getDragLocation(event);

        // The global hit-testing flag is raised only for this lookup. The returned list must be
        // mutable because the filter below removes from it in place, and the predicate must not be
        // null.
        List<HitResult> results = runInFlagScope(() -> queryElements(event, pt, 1, false));

        // Apply filter
        results.removeIf(predicate.negate());

        if (results.isEmpty()) {
            return null;
        }
        // Can still be null for a non-empty list when no remaining hit resolves to a diagram
        // element.
        return TypeCasts.cast(pickTopElement(results), DropTargetElement.class);
    }

    /**
     * Get the elements in the diagram around the specified position.
     *
     * @param event   the Drag event
     * @param pixel   the position in the diagram.
     * @param size    passed on to the view's lookup.
     * @param reverse passed on to the view's lookup.
     * @return the elements found around the position
     */
    protected List<HitResult> queryElements(DropTargetDragEvent event, GeomPoint pixel, int size, boolean reverse) {
        return getDragView(event).findElementsAt(toHitRect(pixel), size, reverse);
    }

    private Rectangle toHitRect(GeomPoint point) {
        // Casting truncates toward zero: 12.7 becomes 12 and -0.5 becomes 0.
        return createHitRect((int) point.x, (int) point.y);
    }

    private Rectangle createHitRect(int x, int y) {
        final Rectangle rect = new Rectangle();
        // Centres a hitSize square on the point: with hitSize 10, (100, 40) gives x 95, y 35,
        // width and height 10.
        rect.setBounds(x - hitSize / 2, y - hitSize / 2, hitSize, hitSize);
        return rect;
    }

    /**
     * Restores the previous value rather than clearing it, so nested scopes and exceptions leave
     * the flag as found.
     */
    private <T> T runInFlagScope(Supplier<T> supplier) {
        boolean before = HitTestFlags.hitTesting;
        try {
            HitTestFlags.hitTesting = true;
            return supplier.get();
        } finally {
            HitTestFlags.hitTesting = before;
        }
    }

    /**
     * A link that ends on the topmost node wins over that node, so a connector can be picked where
     * it meets its end shape.
     */
    private HitResult pickTopElement(List<HitResult> candidates) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        if (isRelationBetween(candidates)) {
            return firstLinkElement(candidates);
        }
        final List<HitResult> filtered = filterTopmost(candidates);
        return (filtered == null || filtered.isEmpty()) ? null : filtered.get(0);
    }

    /**
     * Single ordered pass: a candidate in front of any kept entry, by element depth or hit depth,
     * clears the list and restarts it; otherwise it is appended. E.g. hit depths 3, 1, 2 with
     * compareDepth returning 0 keep [1, 2], so get(0) is the depth-1 hit.
     */
    private List<HitResult> filterTopmost(List<HitResult> candidates) {
        final List<HitResult> filteredList = new ArrayList<HitResult>();
        for (HitResult candidate : candidates) {
            final DiagramElement candidateEle = DiagramElementResolver.resolve(candidate);
            if (candidateEle == null) {
                continue;
            }
            for (HitResult filteredVO : filteredList) {
                final DiagramElement filteredEle = DiagramElementResolver.resolve(filteredVO);
                if (filteredEle == null) {
                    continue;
                }
                if (compareDepth(candidateEle, filteredEle) > 0 ||
                        candidate.getDepth() < filteredVO.getDepth()) {
                    filteredList.clear();
                    break;
                }
            }
            filteredList.add(candidate);
        }
        return filteredList.isEmpty() ? Collections.emptyList() : filteredList;
    }

    /**
     * True only when the topmost link is a binary relation whose source or target is the very
     * presentation of the topmost node, compared by identity.
     */
    private boolean isRelationBetween(List<HitResult> candidates) {
        final HitResult linkVO = firstLinkElement(candidates);
        final HitResult nodeVO = firstNodeElement(candidates);
        if (linkVO == null || nodeVO == null) {
            return false;
        }

        final Object linkModel = linkVO.getModel();
        final Object nodeModel = nodeVO.getModel();

        if (!(linkModel instanceof FrameModel) || !(nodeModel instanceof FrameModel)) {
            return false;
        }

        Presentation linkPresen = ((FrameModel) linkModel).getPresentation();
        Presentation nodePresen = ((FrameModel) nodeModel).getPresentation();
        if (!(linkPresen instanceof BinaryRelationPresentation)) {
            return false;
        }
        BinaryRelationPresentation binaryRelationPresen = (BinaryRelationPresentation) linkPresen;
        return (binaryRelationPresen.getSourcePresentation() == nodePresen
                || binaryRelationPresen.getTargetPresentation() == nodePresen);
    }

    private HitResult firstNodeElement(List<HitResult> results) {
        final List<HitResult> nodeList = filterByLinkType(results, false);
        if (nodeList.isEmpty()) {
            return null;
        }
        final List<HitResult> filtered = filterTopmost(nodeList);
        if (filtered == null || filtered.isEmpty()) {
            return null;
        }
        return filtered.get(0);
    }

    private List<HitResult> filterByLinkType(List<HitResult> frameFigures, boolean filterLink) {
        final List<HitResult> filtereds = new ArrayList<HitResult>();
        for (HitResult frameFigure : frameFigures) {
            // Keeps polylines when filterLink is true and every other hit when false; duplicates
            // by equals are dropped in first-seen order.
            if (!(frameFigure instanceof PolylineFigure) == filterLink) {
                continue;
            }
            if (!filtereds.contains(frameFigure)) {
                filtereds.add(frameFigure);
            }
        }
        return filtereds;
    }

    private PolylineFigure firstLinkElement(List<HitResult> results) {
        final List<HitResult> linkList = filterByLinkType(results, true);
        if (linkList.isEmpty()) {
            return null;
        }
        final List<HitResult> filtered = filterTopmost(linkList);
        if (filtered == null || filtered.isEmpty()) {
            return null;
        }
        // The cast holds because linkList holds only polylines.
        return (PolylineFigure) filtered.get(0);
    }

    // A positive result means the first element lies in front (smaller depth value).
    private int compareDepth(DiagramElement ele1, DiagramElement ele2) {
        // Returns depth2 minus depth1: depths 2 and 5 give 3, so the element at depth 2 is in
        // front.
        if (ele1 instanceof JomtPresentation && ele2 instanceof JomtPresentation) {
            return -(((JomtPresentation) ele1).getDepth() -
                    ((JomtPresentation) ele2).getDepth());
        } else {
            return DepthComparators.DEPTH_ORDER.compare(ele1, ele2);
        }
    }

}
