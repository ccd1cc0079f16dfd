package app.menu.handlers;

import java.awt.Graphics2D;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

import shared.MultiplicityPresentation;

/**
 * The multiplicity of one end of an association line: its text, drawn beside the end just outside
 * the shape the end joins, and the area a click of the Set Multiplicity mode hits.
 */
public class MultiplicityItem extends BoundedItem implements MultiplicityPresentation {

    /** The kind bit the Set Multiplicity mode picks. */
    public static final int KIND = 2048;

    private static final double WIDTH = 30;

    private static final double HEIGHT = 16;

    /** True for the end at the line's target (member end 0), false for the source's (member end 1). */
    private final boolean atTarget;

    public MultiplicityItem(AssociationPresentation presentation, boolean atTarget) {
        setModel(new DiagramModelObject(presentation, null));
        addKind(KIND);
        this.atTarget = atTarget;
    }

    public AssociationPresentation getPresentation() {
        return (AssociationPresentation) ((DiagramModelObject) getModel()).getPresentation();
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && getPresentation().isMultiplicityVisible();
    }

    /** Beside the end, past where the line from the shape's centre leaves the shape; null without both shapes. */
    @Override
    public Area getBounds() {
        Area from = atTarget ? getPresentation().getTargetArea() : getPresentation().getSourceArea();
        Area to = atTarget ? getPresentation().getSourceArea() : getPresentation().getTargetArea();
        if (from == null || to == null) {
            return null;
        }
        double dx = to.getCenterX() - from.getCenterX();
        double dy = to.getCenterY() - from.getCenterY();
        double length = Math.max(1, Math.hypot(dx, dy));
        double exit = Math.min(dx == 0 ? 1 : from.getWidth() / 2 / Math.abs(dx), dy == 0 ? 1 : from.getHeight() / 2 / Math.abs(dy));
        double x = from.getCenterX() + dx * exit + dx / length * 6;
        double y = from.getCenterY() + dy * exit + dy / length * 6;
        return new Area(dx < 0 ? x - WIDTH : x, y - HEIGHT - 2, WIDTH, HEIGHT);
    }

    @Override
    public boolean contains(double x, double y) {
        Area bounds = getBounds();
        return bounds != null && bounds.contains(x, y);
    }

    /** The end shown; null when the line shows no association. */
    public Property getEnd() {
        Object model = getPresentation().getModel();
        return model instanceof Association ? AssociationEndUtil.getEnd((Association) model, atTarget ? 0 : 1) : null;
    }

    /** "1", "0..*" and the like; empty when the end has no multiplicity. */
    public String getText() {
        Property end = getEnd();
        if (end == null || end.getLowerValue() == null && end.getUpperValue() == null) {
            return "";
        }
        String upper = end.getUpper() < 0 ? "*" : String.valueOf(end.getUpper());
        return end.getLower() == end.getUpper() || end.getLowerValue() == null ? upper : end.getLower() + ".." + upper;
    }

    public void paint(Graphics2D g) {
        Area bounds = getBounds();
        if (bounds != null) {
            g.drawString(getText(), (float) bounds.getX() + 2, (float) (bounds.getMaxY() - 4));
        }
    }
}
