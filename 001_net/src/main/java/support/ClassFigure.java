package support;

/**
 * The figure that draws a class or an interface on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class ClassFigure {
}
