package support;

/**
 * The figure that draws an object of a communication diagram on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class ObjectFigure {
}
