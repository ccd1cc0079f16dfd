package support;

/**
 * The figure that draws a send signal action on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class SendSignalActionFigure {
}
