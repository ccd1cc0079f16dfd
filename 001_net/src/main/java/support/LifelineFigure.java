package support;

/**
 * The figure that draws a lifeline on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class LifelineFigure {
}
