package net.dalvavo.jomt.jview;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import app.ui.property.AbstractView;
import app.ui.property.DockableView;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetSpec;

/**
 * A view shown in a window of its own. It hears the window's events; closing the window closes
 * the view's window.
 */
public abstract class BaseWidgetWindow extends AbstractView implements WindowListener {

    /** The view the window shows. */
    protected final DockableView ownerView;

    /** The widget put into the window, or null for an empty window. */
    protected final Widget content;

    /** How the window is made, or null for the default. */
    protected final WidgetSpec spec;

    /** True for a window of the debug tools. */
    protected final boolean debug;

    protected BaseWidgetWindow(DockableView view, Widget content, WidgetSpec spec, boolean debug) {
        this.ownerView = view;
        this.content = content;
        this.spec = spec;
        this.debug = debug;
        if (view instanceof AbstractEditorView && this instanceof WidgetWindow) {
            ((AbstractEditorView) view).setWindow((WidgetWindow) this);
        }
    }

    /** Lets go of the window. */
    public abstract void dispose();

    public void close() {
        dispose();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        close();
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // Activation is followed through the focus of the view.
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        // Activation is followed through the focus of the view.
    }
}
