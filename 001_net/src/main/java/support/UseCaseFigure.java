package support;

/**
 * The figure that draws a use case on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class UseCaseFigure {
}
