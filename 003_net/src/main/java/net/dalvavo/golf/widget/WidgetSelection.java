package net.dalvavo.golf.widget;

import java.util.Collections;
import java.util.List;

/**
 * The selection of widgets of a diagram: a set of widgets, or one widget.
 */
public class WidgetSelection extends SelectionResult implements WidgetSet {
    public WidgetSelection(WidgetSet widgets) {
        super(widgets.getWidgets());
    }

    public WidgetSelection(Object widget) {
        super(widget == null ? Collections.emptyList() : List.of(widget));
    }

    @Override
    public List<?> getWidgets() {
        return getItems();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }
}
