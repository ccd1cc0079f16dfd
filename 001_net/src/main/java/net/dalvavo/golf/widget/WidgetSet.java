package net.dalvavo.golf.widget;

import java.util.List;

/**
 * Widgets picked together, such as the ones a selection covers.
 */
public interface WidgetSet {
    public List<?> getWidgets();

    public default boolean isEmpty() {
        return getWidgets().isEmpty();
    }
}
