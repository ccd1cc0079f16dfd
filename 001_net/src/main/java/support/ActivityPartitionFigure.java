package support;

/**
 * The figure that draws an activity partition on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class ActivityPartitionFigure {
}
