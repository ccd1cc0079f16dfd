package support;

/**
 * The figure that draws an association on a diagram. Popup menus tell the selected figures apart by their exact class.
 */
public class AssociationFigure {
}
