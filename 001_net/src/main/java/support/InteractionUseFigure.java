package support;

/**
 * The figure that draws an interaction use on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class InteractionUseFigure {
}
