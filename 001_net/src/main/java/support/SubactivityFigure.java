package support;

/**
 * The figure that draws a call behavior action that calls an activity on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class SubactivityFigure {
}
