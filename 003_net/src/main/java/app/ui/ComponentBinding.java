package app.ui;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SelectionListener;

/**
 * Binds a view to the widget that shows it: the binding is attached to the widget, passes the
 * widget's events to its listener (the view) and keeps the selection shown in the widget.
 */
public interface ComponentBinding {

    /**
     * The view that receives the events of the bound widget.
     */
    void setListener(InteractiveView listener);

    /**
     * Binds the widget; null only unbinds the current one.
     */
    void attach(Widget component);

    /**
     * Unbinds the current widget.
     */
    void detach();

    Selection getSelection();

    void setSelection(Selection selection);

    void addSelectionListener(SelectionListener listener);

    void removeSelectionListener(SelectionListener listener);
}
