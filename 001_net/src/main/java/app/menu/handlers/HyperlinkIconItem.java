package app.menu.handlers;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

/**
 * The hyperlink icon of a shape with hyperlinks, drawn just over its top right corner: the item
 * of kind 512 that a double-click opens the first link of (DefaultSelectionMode) and a right-click
 * lists the links of (DiagramPopupMode).
 */
public class HyperlinkIconItem extends BoundedItem {

    public static final int KIND = 512;

    private static final double SIZE = 16;

    public HyperlinkIconItem(JomtPresentation presentation) {
        setModel(new DiagramModelObject(presentation, null));
        addKind(KIND);
    }

    public JomtPresentation getPresentation() {
        return (JomtPresentation) ((DiagramModelObject) getModel()).getPresentation();
    }

    private List<Hyperlink> links() {
        return HyperlinkUtil.getHyperlinks(getPresentation());
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && !links().isEmpty();
    }

    @Override
    public Area getBounds() {
        Rectangle2D shape = getPresentation().getArea();
        return shape == null ? null : new Area(shape.getMaxX() - SIZE, shape.getY() - SIZE, SIZE, SIZE);
    }

    /** The icon of the first link's kind of target. */
    public void paint(Graphics2D g) {
        Area bounds = getBounds();
        if (bounds != null) {
            HyperlinkUtil.getIcon(links().get(0)).paintIcon(null, g, (int) bounds.getX(), (int) bounds.getY());
        }
    }
}
