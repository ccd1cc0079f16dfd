package support;

/**
 * The figure that draws a transition on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class TransitionFigure {
}
