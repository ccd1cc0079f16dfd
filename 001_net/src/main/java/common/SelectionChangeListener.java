package common;

import java.util.EventListener;

import net.dalvavo.golf.widget.SelectionEvent;

/**
 * Hears of changes of the selection in a diagram canvas.
 */
public interface SelectionChangeListener extends EventListener {

    void selectionChanged(SelectionEvent event);
}
