package ui;

import java.awt.geom.Rectangle2D;

import app.ui.ModelType;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.WidgetMode;

/**
 * A small button shown next to a diagram element while the pointer is over it. Pressing it with
 * its mouse button runs its command, which usually puts the editor in its mode.
 */
public class ActionItem extends ModelType {

    /** The width and height of an item. */
    public static final double SIZE = 16;

    private final WidgetMode mode;
    private final String label;
    private final int button;
    private Point location = new Point();

    /**
     * @param label the command the item runs, e.g. "SetMode%SelectMode"
     * @param button the mouse button that presses the item
     */
    public ActionItem(WidgetMode mode, String label, int button) {
        this.mode = mode;
        this.label = label;
        this.button = button;
    }

    public WidgetMode getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    public int getButton() {
        return button;
    }

    public Point getLocation() {
        return location;
    }

    /** Places the top left corner of the item. */
    public void setLocation(Point location) {
        this.location = location;
    }

    public double getWidth() {
        return SIZE;
    }

    public double getHeight() {
        return SIZE;
    }

    public Rectangle2D getBounds() {
        return new Rectangle2D.Double(location.getX(), location.getY(), SIZE, SIZE);
    }

    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    /** The command the item runs. */
    public PopupMenuItem getAction() {
        return new PopupMenuItem(label);
    }
}
