package support;

/**
 * The figure that draws a message of a sequence diagram on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class SequenceMessageFigure {
}
