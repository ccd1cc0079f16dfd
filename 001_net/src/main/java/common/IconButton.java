package common;

import app.menu.handlers.DiagramItem;
import net.dalvavo.golf.control.ButtonAction;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.LineTarget;

/**
 * A small button shown by a diagram item (on hover, or always) that starts an action on it, such
 * as creating a related element. Points are in world coordinates. On a line the button is also the
 * target of the line's click.
 */
public interface IconButton extends LineTarget {

    /** The item the button belongs to. */
    DiagramItem getOwner();

    /** Whether the point lies on the button. */
    boolean contains(double x, double y);

    /** Whether the point lies on the button. */
    boolean containsPoint(Point2D2 point);

    /** The distance from the button's centre to the point. */
    double distanceTo(double x, double y);

    /** Where the button is drawn. */
    Point2D2 getHandle();

    /** The action the button starts. */
    ButtonAction getAction();

    /** 0: the action runs on every drag and release inside the button; 1: only on release. */
    int getActionMode();

    /** The click count from which a click is no longer handled as a button press. */
    int getClickThreshold();

    /** Whether a release outside the button still runs the action. */
    boolean isDirectAction();

    /**
     * The button to show for the pointer at the point, given the one shown now (null for none):
     * this button, the current one, or null.
     */
    IconButton hoverAt(Point2D2 point, IconButton current);

    /** Presses the button at the point; whether it took the press. Id is the mouse event id. */
    boolean activate(DiagramView view, Point2D2 point, int id);

    /** Releases the button at the press point; whether the action ran. Id is the mouse event id. */
    boolean release(DiagramView view, Point2D2 point, int id);

    /** Whether the click that released the button goes on to the line it is on. */
    boolean shouldDispatchClick();

    /** Stops showing the button. */
    void hide();
}
