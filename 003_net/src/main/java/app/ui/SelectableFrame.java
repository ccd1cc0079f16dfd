package app.ui;

import net.dalvavo.golf.widget.Widget;

/**
 * The toolkit side of a window: binds the window's widget to the view that receives its events
 * (the listener) and keeps the selection shown in it.
 */
public abstract class SelectableFrame extends WindowListenerAdapter implements ModelProvider {

    /** Binds the widget of the window, as attach does. */
    protected void setComponent(Widget widget) {
        attach(widget);
    }

    /** The view the window shows, or null before one is set. */
    @Override
    public Object getModel() {
        return listener;
    }

    /** The toolkit component of the window, or null while no widget is bound. */
    public java.awt.Component getComponent() {
        return component;
    }
}
