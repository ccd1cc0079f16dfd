package app.menu.handlers;

import net.dalvavo.golf.control.ButtonAction;
import net.dalvavo.golf.control.ItemNameCommand;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * An element drawn on the diagram canvas that can be clicked, such as a drop-down button of an
 * item: it shows a logo, runs a command and gives the action for a point on it.
 */
public interface CanvasElement {

    /** What the element stands for: a widget, a diagram pane or a model handler. */
    Object getModel();

    /** The diagram item the element is drawn for; null when it stands for the diagram. */
    DiagramItem getDiagramItem();

    /** The item the element is drawn for; its type name chooses the element's menus. */
    DiagramItem getItem();

    /** The item a click on the element goes to. */
    DiagramItem getElement();

    /** Shows the logo on the element. */
    void setLogo(LogoElement logo);

    /** The command the element runs. */
    void setCommand(ItemNameCommand command);

    /** The action for the point (world coordinates) on the element. */
    ButtonAction pickAction(Point2D2 point);
}
