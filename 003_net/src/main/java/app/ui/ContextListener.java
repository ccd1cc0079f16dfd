package app.ui;

import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.jomt.jcontrol.SelectionListener;

/**
 * Listens to the selection of the view that a context belongs to; a context registers itself with
 * the view's selection provider as its selection listener.
 */
public interface ContextListener extends SelectionListener {

    /**
     * The selection of the view changed.
     */
    void selectionChanged(SelectionEvent event);
}
