package support;

/**
 * The figure that draws an accept event action on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class AcceptEventActionFigure {
}
