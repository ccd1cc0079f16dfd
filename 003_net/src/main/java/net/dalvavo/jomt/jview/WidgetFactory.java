package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.InteractiveWidget;
import net.dalvavo.golf.widget.WidgetSpec;

/**
 * Creates a widget for the given {@link WidgetSpec}, using the specified
 * resource key.
 */
public interface WidgetFactory {
    /**
     * Creates a new widget for the request {@link WidgetSpec} specified by the resource key.
     *
     * @param spec the {@link WidgetSpec}.
     * @param key  the resource key.
     * @return the created widget
     */
    InteractiveWidget createWidget(WidgetSpec spec, String key);
}
