package app.ui.property;

import net.dalvavo.golf.widget.PanelWidget;

/**
 * Makes the panel widgets a view shows, by key.
 */
public interface WidgetSource {

    /** A new panel widget for the key; null when the key names none. */
    PanelWidget createWidget(String key);
}
