package app.ui.property;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.InteractiveView;
import app.ui.ViewContext;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SelectionListener;

/**
 * The plain peer of a view: it binds the view to the widget that shows it and keeps the selection
 * made in that widget. The other peers build on it.
 */
public class PresentationContext implements ViewContext {

    /** The view that receives the events of the bound widget. */
    protected InteractiveView listener;

    protected Widget widget;

    /** The Swing component of the bound widget; null while none is bound. */
    protected Component component;

    private Selection selection = new Selection();

    private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<SelectionListener>();

    @Override
    public void setListener(InteractiveView listener) {
        this.listener = listener;
    }

    @Override
    public void attach(Widget widget) {
        detach();
        if (widget != null) {
            this.widget = widget;
            this.component = widget.getComponent();
        }
    }

    @Override
    public void detach() {
        widget = null;
        component = null;
    }

    /** Unbinds the widget; the same as detach. */
    public void unbind() {
        detach();
    }

    @Override
    public Selection getSelection() {
        return selection;
    }

    /** Keeps the selection; null stands for an empty one. */
    @Override
    public void setSelection(Selection selection) {
        this.selection = selection == null ? new Selection() : selection;
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        if (listener != null && !selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }
}
