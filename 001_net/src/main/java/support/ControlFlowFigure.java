package support;

/**
 * The figure that draws a control flow on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class ControlFlowFigure {
}
