package support;

/**
 * The figure that draws an activity edge on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class ActivityEdgeFigure {
}
