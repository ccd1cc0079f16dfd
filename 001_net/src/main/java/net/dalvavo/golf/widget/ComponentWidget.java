package net.dalvavo.golf.widget;

/**
 * A widget split in two: the management part and a child part, with a movable divider between
 * them.
 */
public interface ComponentWidget extends Widget {
    /**
     * The management part of the split, such as the project views.
     */
    public Widget getManagementWidget();

    /**
     * The items shown in the child part, such as the elements of the diagram it holds. By
     * default the Swing components the widget's container shows.
     */
    public default java.util.List<?> getItems() {
        java.awt.Component component = getComponent();
        if (component instanceof java.awt.Container) {
            return java.util.Arrays.asList(((java.awt.Container) component).getComponents());
        }
        return java.util.Collections.emptyList();
    }

    /**
     * Puts a widget in the child part; null empties it.
     */
    public void setChild(Widget child);

    /**
     * Takes the widget out of the child part; null takes out whatever is there.
     */
    public void clearChild(Widget child);

    public int getDividerLocation();

    public void setDividerLocation(int location);

    /**
     * Places the divider at a fraction (0 to 1) of the split's size.
     */
    public void setRatio(double ratio);

    /**
     * How extra space is shared when the split grows: 0 gives it all to the child part, 1 all to
     * the management part.
     */
    public void setResizeWeight(double weight);
}
