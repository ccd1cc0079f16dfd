package support;

/**
 * The figure that draws a link between instance specifications on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class LinkFigure {
}
