/*
 * Computes the rectangle that covers a set of diagram or mind-map elements, optionally widened and
 * raised to leave room for hyperlink and mini-icon markers. getDiagramBounds and getMindMapBounds
 * read two visibility settings from Messages and pick one of four strategies. Each strategy
 * measures elements one at a time, grows a measured element's rectangle by icon room, and folds it
 * into a running Area through unionRect and unionBounds. The padding helpers turn a result into a
 * margin-padded origin and integer size, and visibleElements can drop hidden frames from an input
 * array. All members are static and keep no state between calls.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.BoundsResolver;
import app.menu.handlers.DiagramElements;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.menu.handlers.Messages;

import com.google.common.collect.Iterables;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.model.extension.HyperlinkSupport;
import net.dalvavo.model.extension.MiniIconSupport;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;

public class DiagramBounds {
    /** The margin added around the bounds of the diagram elements. */
    public static final double DEFAULT_MARGIN = 10.0;
    /** Default Hyperlink | MiniIcon Height **/
    private static final double ICON_SIZE = 20;

    /**
     * Keeps every element except FramePresentation instances whose isVisible is false, in the
     * original order; elements of other types are kept whatever their visibility, and the input
     * array itself is not changed.
     */
    public static DiagramElement[] visibleElements(DiagramElement[] results) {
        Objects.requireNonNull(results, "results");
        List<DiagramElement> presentations = Arrays.asList(results);
        // Arrays.asList gives a fixed-size view that rejects remove, so removal works on this
        // copy; remove(Object) drops the first equal entry, so a hidden frame listed twice is
        // visited and removed twice.
        List<DiagramElement> visibleElements = new ArrayList<>(presentations);
        for (FramePresentation presentation : Iterables.filter(presentations, FramePresentation.class)) {
            if (!presentation.isVisible()) {
                visibleElements.remove(presentation);
            }
        }
        return DiagramElement[].class.cast(visibleElements.toArray(new DiagramElement[visibleElements.size()]));
    }

    /**
     * Computes the left-most x-coordinate of the given bounds including the margin.
     * @param r
     *          The bounds of the diagram elements.
     * @return
     *          The x coordinate of the padded bounds.
     */
    public static double getLeftBound(Rectangle2D r) {
        Objects.requireNonNull(r, "r");
        return r.getX() - DEFAULT_MARGIN;
    }

    /**
     * Computes the top-most y-coordinate of the given bounds including the margin.
     * @param r
     *          The bounds of the diagram elements.
     * @return
     *          The y coordinate of the padded bounds.
     */
    public static double getTopBound(Rectangle2D r) {
        Objects.requireNonNull(r, "r");
        return r.getY() - DEFAULT_MARGIN;
    }

    /**
     * The width of the given bounds including the margin on both sides.
     * @param r
     *          The 2D rectangle bounds.
     * @return
     *          The padded width, at least 10.
     */
    public static int getPaddedWidth(Rectangle2D r) {
        Objects.requireNonNull(r, "r");
        // Example: a width of 99.6 rounds to 100 and gains 2 × 10, giving 120; the floor of 10
        // only takes effect for widths that round below -10.
        return Math.max(10, (int) (Math.round(r.getWidth()) + 2 * DEFAULT_MARGIN));
    }

    /**
     * The height of the given bounds including the margin on both sides.
     * @param r
     *          The 2D Rectangle bounds.
     * @return
     *          The padded height, at least 10.
     */
    public static int getPaddedHeight(Rectangle2D r) {
        Objects.requireNonNull(r, "r");
        // Same arithmetic as the width: a height of 40.2 gives 40 + 20 = 60.
        return Math.max(10, (int) (Math.round(r.getHeight()) + 2 * DEFAULT_MARGIN));
    }

    /**
     * Each element's bounds grow only for the markers whose image-visibility setting is on; with
     * both settings off the plain bounds from DiagramElements.getBounds are returned with no icon
     * room.
     */
    public static Rectangle2D getDiagramBounds(DiagramElement[] diagramElements) {
        Objects.requireNonNull(diagramElements, "diagramElements");
        boolean hyperlinkVisibility = Messages.INSTANCE.getBoolean("hyperlink.diagram_icon_image_visibility");
        boolean miniIconVisibility = Messages.INSTANCE.getBoolean("mini_icon.diagram_icon_image_visibility");
        if (hyperlinkVisibility && miniIconVisibility) {
            return getBoundsWithHyperlinkAndMiniIcon(diagramElements);
        } else if (hyperlinkVisibility && !miniIconVisibility) {
            return getBoundsWithHyperlinkOnly(diagramElements);
        } else if (!hyperlinkVisibility && miniIconVisibility) {
            return getBoundsWithMiniIconOnly(diagramElements);
        } else {
            return DiagramElements.getBounds(diagramElements, true);
        }
    }

    /**
     * Worked example for an element whose adjusted area is (100, 50, 80, 40): with a hyperlink and
     * two mini icons it becomes (100, 35, 135, 55), that is y - 15, width + 15 + 2 × 20, height +
     * 15; without a hyperlink the mini-icon count is reduced by one, so the same element becomes
     * (100, 35, 115, 55).
     */
    static Area getBoundsWithHyperlinkAndMiniIcon(DiagramElement[] deArray) {
        Objects.requireNonNull(deArray, "presentations");
        // An empty side is never joined: unionBounds returns the other argument, so if this
        // starting Area is empty the first measured element's area becomes the result as it is.
        Area rect = new Area();
        // Each element is measured on its own so that icon room is added per element before the
        // union, not once around the whole group.
        for (DiagramElement de : deArray) {
            Collection<DiagramElement> diagrams = Collections.singleton(de);
            Area area = DiagramElements.getArea(diagrams, true);
            // Elements with no measurable area add nothing to the result and are not checked for
            // icons.
            if (area.isEmpty()) {
                continue;
            }

            // Icon room is added after NodeFinder.adjustBounds has worked on the area, so the
            // growth applies to the adjusted rectangle.
            NodeFinder.adjustBounds(de, area);
            if (HyperlinkSupport.hasHyperlinks(de)) { // Element has hyperlink
                // hasMiniIcon also returns false when the mini_icon.diagram_icon_visibility
                // setting is off, in which case only the hyperlink room is added.
                if (hasMiniIcon(de)) {
                    double miniIconCount = getMiniIconCount(de);
                    area.setRect(area.x, area.y - ICON_SIZE * 0.75, area.width + ICON_SIZE * 0.75 + miniIconCount * ICON_SIZE, area.height + ICON_SIZE * 0.75);
                } else {
                    area.setRect(area.x, area.y - ICON_SIZE * 0.75, area.width + ICON_SIZE * 0.75, area.height + ICON_SIZE * 0.75);
                }
            } else if (hasMiniIcon(de)) {
                double miniIconCount = getMiniIconCount(de) - 1;
                area.setRect(area.x, area.y - ICON_SIZE * 0.75,
                        area.width + ICON_SIZE * 0.75 + miniIconCount * ICON_SIZE, area.height + ICON_SIZE * 0.75);
            }
            // unionRect returns either one of its arguments or a new Area, so rect is reassigned
            // on every pass rather than grown in place.
            rect = unionRect(rect, area);
        }
        return rect;
    }

    static Area getBoundsWithHyperlinkOnly(DiagramElement[] deArray) {
        Objects.requireNonNull(deArray, "presentations");
        Area rect = new Area();
        for (DiagramElement de : deArray) {
            Collection<DiagramElement> diagrams = Collections.singleton(de);
            Area area = DiagramElements.getArea(diagrams, true);
            if (area.isEmpty()) {
                continue;
            }

            NodeFinder.adjustBounds(de, area);
            // Only elements with hyperlinks are grown here, by 15 upward, 15 in width and 15 in
            // height; mini icons play no part in this mode.
            if (HyperlinkSupport.hasHyperlinks(de)) { // Element has hyperlink
                area.setRect(area.x, area.y - ICON_SIZE * 0.75, area.width + ICON_SIZE * 0.75, area.height + ICON_SIZE * 0.75);
            }
            rect = unionRect(rect, area);
        }
        return rect;
    }

    static Area getBoundsWithMiniIconOnly(DiagramElement[] deArray) {
        Objects.requireNonNull(deArray, "presentations");
        Area rect = new Area();
        for (DiagramElement de : deArray) {
            Collection<DiagramElement> diagrams = Collections.singleton(de);
            Area area = DiagramElements.getArea(diagrams, true);
            if (area.isEmpty()) {
                continue;
            }

            NodeFinder.adjustBounds(de, area);
            // The count is taken before the hyperlink check; an element without hyperlinks counts
            // one icon fewer, so a single mini icon adds only the 15-unit strip, while an element
            // that also has hyperlinks keeps its full count.
            double miniIconCount = getMiniIconCount(de);
            if (!HyperlinkSupport.hasHyperlinks(de)) { // Element has no hyperlink
                miniIconCount = miniIconCount - 1;
            }
            // Elements for which hasMiniIcon is false keep their adjusted area unchanged, whatever
            // the count above.
            if (hasMiniIcon(de)) {
                area.setRect(area.x, area.y - ICON_SIZE * 0.75, area.width + ICON_SIZE * 0.75 + miniIconCount * ICON_SIZE, area.height + ICON_SIZE * 0.75);
            }
            rect = unionRect(rect, area);
        }
        return rect;
    }

    /**
     * Returns false outright when the mini_icon.diagram_icon_visibility setting is off; otherwise
     * a Presentation with a non-empty getMiniIcons list answers true, and every other case,
     * including a Presentation with a null or empty list, is decided by
     * MiniIconSupport.hasMiniIcons.
     */
    private static boolean hasMiniIcon(DiagramElement presentation) {
        Objects.requireNonNull(presentation, "presentation");
        boolean isMiniIconVisibility = Messages.INSTANCE.getBoolean("mini_icon.diagram_icon_visibility");
        if (!isMiniIconVisibility) {
            return false;
        }

        if (presentation instanceof Presentation) {
            List<?> features = ((Presentation) presentation).getMiniIcons();
            if (features != null && 0 < features.size()) {
                return true;
            }
        }
        return MiniIconSupport.hasMiniIcons(presentation);
    }

    /**
     * JomtPresentation instances report the size of their own getMiniIcons list; every other
     * element is counted through MiniIconSupport.getMiniIcons.
     */
    private static int getMiniIconCount(DiagramElement presentation) {
        Objects.requireNonNull(presentation, "element");
        if (presentation instanceof JomtPresentation) {
            return ((JomtPresentation) presentation).getMiniIcons().size();
        }
        return MiniIconSupport.getMiniIcons(presentation).size();
    }

    /**
     * Rectangle2D getMindMapBounds(MMDiagramElement[] mmDiagramElements)
     *
     * Get diagram bounds
     *
     * Returns diagram elements area.
     *
     * @param  mmDiagramElements
     * @return Rectangle2D       diagram elements area
    **/
    public static Rectangle2D getMindMapBounds(MMDiagramElement[] mmDiagramElements) {
        // Mind-map counterpart of getDiagramBounds with the same two settings and the same
        // four-way choice; its strategies measure through BoundsResolver rather than
        // DiagramElements.getArea and do not call NodeFinder.adjustBounds.
        Objects.requireNonNull(mmDiagramElements, "mmDiagramElements");
        boolean hyperlinkVisibility = Messages.INSTANCE.getBoolean("hyperlink.diagram_icon_image_visibility");
        boolean miniIconVisibility = Messages.INSTANCE.getBoolean("mini_icon.diagram_icon_image_visibility");
        if (hyperlinkVisibility && miniIconVisibility) {
            return getMindMapBoundsWithHyperlinkAndMiniIcon(mmDiagramElements);
        } else if (hyperlinkVisibility && !miniIconVisibility) {
            return getMindMapBoundsWithHyperlinkOnly(mmDiagramElements);
        } else if (!hyperlinkVisibility && miniIconVisibility) {
            return getMindMapBoundsWithMiniIconOnly(mmDiagramElements);
        } else {
            return DiagramElements.getBounds(mmDiagramElements, true);
        }
    }

    static Area getMindMapBoundsWithHyperlinkAndMiniIcon(MMDiagramElement[] mmDiagramElements) {
        Objects.requireNonNull(mmDiagramElements, "mmDiagramElements");
        Area rect = new Area();
        for (MMDiagramElement mmde : mmDiagramElements) {
            // Non-graphical mind-map elements, and elements for which BoundsResolver returns null
            // bounds, are skipped and add nothing.
            if (!ElementFilter.isGraphicalElement(mmde)) {
                continue;
            }
            BoundsResolver boundsResolver = new BoundsResolver();
            Bounds bounds = boundsResolver.getBounds(mmde);
            if (bounds == null) {
                continue;
            }

            double x = bounds.getX();
            double y = bounds.getY();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            // With a hyperlink the full mini-icon count is added without consulting the
            // mini_icon.diagram_icon_visibility setting; with a count of zero this still adds the
            // 15-unit strip above and to the right.
            if (HyperlinkSupport.hasHyperlinks(mmde)) { // Element has hyperlink
                double miniIconCount = getMindMapIconCount(mmde);
                width = width + ICON_SIZE * 0.75 + miniIconCount * ICON_SIZE;
                y = y - ICON_SIZE * 0.75;
                height = height + ICON_SIZE * 0.75;
            } else {
                if (hasMindMapMiniIcon(mmde)) {
                    // Without a hyperlink one icon fewer is counted: a shape with three mini icons
                    // at (0, 0, 100, 30) becomes (0, -15, 155, 45).
                    double miniIconCount = getMindMapIconCount(mmde) - 1;
                    width = width + ICON_SIZE * 0.75 + miniIconCount * ICON_SIZE;
                    y = y - ICON_SIZE * 0.75;
                    height = height + ICON_SIZE * 0.75;
                }
            }
            // The adjusted values go into a new Area, so the Bounds object from BoundsResolver is
            // left as it was.
            rect = unionRect(rect, new Area(x, y, width, height));
        }
        return rect;
    }

    static Area getMindMapBoundsWithHyperlinkOnly(MMDiagramElement[] mmDiagramElements) {
        Objects.requireNonNull(mmDiagramElements, "mmDiagramElements");
        Area rect = new Area();
        for (MMDiagramElement mmde : mmDiagramElements) {
            if (!ElementFilter.isGraphicalElement(mmde)) {
                // graphically only
                continue;
            }
            BoundsResolver boundsResolver = new BoundsResolver();
            Bounds bounds = boundsResolver.getBounds(mmde);
            if (bounds == null) {
                continue;
            }

            double x = bounds.getX();
            double y = bounds.getY();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            // Only the hyperlink strip is added in this mode: 15 upward, 15 in width and 15 in
            // height.
            if (HyperlinkSupport.hasHyperlinks(mmde)) { // Element has hyperlink
                y = y - ICON_SIZE * 0.75;
                width = width + ICON_SIZE * 0.75;
                height = height + ICON_SIZE * 0.75;
            }
            rect = unionRect(rect, new Area(x, y, width, height));
        }
        return rect;
    }

    static Area getMindMapBoundsWithMiniIconOnly(MMDiagramElement[] mmDiagramElements) {
        Objects.requireNonNull(mmDiagramElements, "mmDiagramElements");
        Area rect = new Area();
        for (MMDiagramElement mmde : mmDiagramElements) {
            if (!ElementFilter.isGraphicalElement(mmde)) {
                continue;
            }
            BoundsResolver boundsResolver = new BoundsResolver();
            Bounds bounds = boundsResolver.getBounds(mmde);
            if (bounds == null) {
                continue;
            }
            double x = bounds.getX();
            double y = bounds.getY();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            // hasMindMapMiniIcon is true only when the setting is on and the shape has at least
            // one icon, so the count minus one is never negative here.
            if (hasMindMapMiniIcon(mmde)) {
                double miniIconCount = getMindMapIconCount(mmde) - 1;
                y = y - ICON_SIZE * 0.75;
                width = width + ICON_SIZE * 0.75 + miniIconCount * ICON_SIZE;
                height = height + ICON_SIZE * 0.75;
            }
            rect = unionRect(rect, new Area(x, y, width, height));
        }
        return rect;
    }

    /**
     * Only MMGraphicalShape instances can pass, because getMindMapIconCount returns 0 for every
     * other element.
     */
    private static boolean hasMindMapMiniIcon(MMDiagramElement mmPresentation) {
        Objects.requireNonNull(mmPresentation, "element");
        boolean isMiniIconVisibility = Messages.INSTANCE.getBoolean("mini_icon.diagram_icon_visibility");
        return isMiniIconVisibility && 0 < getMindMapIconCount(mmPresentation);
    }

    private static int getMindMapIconCount(MMDiagramElement mmPresentation) {
        Objects.requireNonNull(mmPresentation, "element");
        if (mmPresentation instanceof MMGraphicalShape) {
            return ((MMGraphicalShape) mmPresentation).getMiniIcons().size();
        }
        return 0;
    }

    /**
     * unionBounds returns r1, r2, or a clone of r1 that it has already cast to Area, so each path
     * yields an Area for this cast.
     */
    private static Area unionRect(Area r1, Area r2) {
        Objects.requireNonNull(r1, "r1");
        Objects.requireNonNull(r2, "r2");
        return (Area) unionBounds(r1, r2);
    }

    /**
     * Computes the smallest Rectangle2D that contains both r1 and r2. Handles
     * empty rectangles as arguments. Replicates the functionality of
     * Rectangle2D#union for Rectangle2D base class.
     */
    static Rectangle2D unionBounds(Rectangle2D r1, Rectangle2D r2) {
        Objects.requireNonNull(r1, "r1");
        Objects.requireNonNull(r2, "r2");
        // An empty rectangle is treated as absent, so its position cannot pull the union toward
        // it; if both are empty, r2 is returned.
        if (r1.isEmpty()) {
            return r2;
        }
        if (r2.isEmpty()) {
            return r1;
        }
        // The clone is grown instead of r1, so the caller's accumulator is not changed in place;
        // the cast requires r1 to be an Area, and any other Rectangle2D here throws
        // ClassCastException.
        Area a1 = (Area) r1.clone();
        a1.add(r2);
        return a1;
    }
}
