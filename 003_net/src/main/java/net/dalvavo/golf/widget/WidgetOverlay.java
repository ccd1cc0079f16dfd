package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shapes drawn over the diagram of each canvas (frames, guides, previews while dragging).
 * A canvas without any has an empty list; a list is dropped with its canvas.
 */
final class WidgetOverlay extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    private static final Map<ModelWidget, WidgetOverlay> OVERLAYS = Collections.synchronizedMap(new WeakHashMap<ModelWidget, WidgetOverlay>());

    private WidgetOverlay() {
    }

    static WidgetOverlay of(ModelWidget widget) {
        return OVERLAYS.computeIfAbsent(widget, key -> new WidgetOverlay());
    }
}
