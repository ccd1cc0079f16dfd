/*
 * Binds a view to a widget's component. attach registers a single Forwarder on the component for
 * mouse, motion, wheel and key events, and the Forwarder passes each event to whichever view
 * setListener holds at that moment; detach removes the Forwarder again. The selection is kept
 * apart from the component: setSelection stores it and notifies the listeners only when it differs
 * from the one already held.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalvavo.golf.widget.EmptySelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SelectionListener;

/**
 * Binds a view to the component of a widget: the mouse and key events of the component go to the
 * view, and the selection shown in the widget is kept here and told to the selection listeners.
 */
public class WindowListenerAdapter implements ComponentBinding {

    /** The view that receives the events of the bound component. */
    protected InteractiveView listener;

    /** The component bound at the moment, or null. */
    protected Component component;

    /**
     * Never null: setSelection turns null into the empty selection, so getSelection callers and
     * the equals test below need no null check.
     */
    private Selection selection = EmptySelection.getInstance();

    /**
     * Copy-on-write, so a listener may add or remove listeners inside selectionChanged without
     * disturbing the notification loop, which goes over the list as it stood when the loop began.
     */
    private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();

    /**
     * One instance serves all four listener kinds, so detach removes exactly what attach added.
     */
    private final Forwarder forwarder = new Forwarder();

    @Override
    public void setListener(InteractiveView listener) {
        // May be null or be changed while a component is bound; the Forwarder then drops events or
        // sends them to the new view.
        this.listener = listener;
    }

    @Override
    public void attach(Widget widget) {
        // Unbinding first keeps the Forwarder on at most one component, and attaching the same
        // widget twice does not register it twice.
        detach();
        // A null widget, or one without a component, leaves nothing bound, since the detach above
        // has already cleared component.
        if (widget != null && widget.getComponent() != null) {
            component = widget.getComponent();
            component.addMouseListener(forwarder);
            component.addMouseMotionListener(forwarder);
            component.addMouseWheelListener(forwarder);
            component.addKeyListener(forwarder);
        }
    }

    @Override
    public void detach() {
        if (component != null) {
            component.removeMouseListener(forwarder);
            component.removeMouseMotionListener(forwarder);
            component.removeMouseWheelListener(forwarder);
            component.removeKeyListener(forwarder);
            // Clearing the field makes a second detach do nothing.
            component = null;
        }
    }

    @Override
    public Selection getSelection() {
        return selection;
    }

    /**
     * Keeps the selection and tells the listeners when it differs from the one kept.
     */
    @Override
    public void setSelection(Selection selection) {
        Selection newSelection = selection != null ? selection : EmptySelection.getInstance();
        // Equal selections fire no event; for example, setting null while the empty selection is
        // held returns here.
        if (newSelection.equals(this.selection)) {
            return;
        }
        this.selection = newSelection;
        // Only a SelectionResult is carried in the event; any other kind of selection gives the
        // event a null result.
        SelectionEvent event = new SelectionEvent(this,
                newSelection instanceof SelectionResult ? (SelectionResult) newSelection : null);
        for (SelectionListener l : selectionListeners) {
            l.selectionChanged(event);
        }
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        // Null and already-registered listeners are ignored, so each listener is told once per
        // change.
        if (listener != null && !selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    private final class Forwarder implements MouseListener, MouseMotionListener, MouseWheelListener,
            KeyListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Checked on every event because the view can be set or cleared while the component
            // stays bound.
            if (listener != null) {
                listener.mouseClicked(e);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (listener != null) {
                listener.mousePressed(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (listener != null) {
                listener.mouseReleased(e);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (listener != null) {
                listener.mouseEntered(e);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (listener != null) {
                listener.mouseExited(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (listener != null) {
                listener.mouseDragged(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (listener != null) {
                listener.mouseMoved(e);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (listener != null) {
                listener.mouseWheelMoved(e);
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (listener != null) {
                listener.keyTyped(e);
            }
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (listener != null) {
                listener.keyPressed(e);
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (listener != null) {
                listener.keyReleased(e);
            }
        }
    }
}
