package net.dalvavo.golf.widget;

import java.util.EventListener;

/**
 * Listens to what happens in an element view.
 */
public interface WidgetListener extends EventListener {
}
