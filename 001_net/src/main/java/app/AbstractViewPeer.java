package app;

import app.ui.ViewContext;
import app.ui.property.AbstractView;
import app.ui.property.ViewPeer;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import net.dalvavo.golf.control.InputMode;
import net.dalvavo.golf.widget.ViewWidget;

/**
 * Base of the peers that show a view with Swing: it knows the view it serves (the host), the
 * presenter it acts through and the widget it is bound to, and hands focus changes on to the
 * host. It is itself a view that can be docked in a project view.
 */
public abstract class AbstractViewPeer extends BaseView implements ViewPeer, FocusListener {

    /**
     * The view this peer shows.
     */
    protected AbstractView host;

    /**
     * The presenter the peer acts through.
     */
    protected ViewContext view;

    private ViewWidget widget;

    private InputMode[] inputModes = new InputMode[0];

    protected AbstractViewPeer() {
        view = peer;
    }

    /**
     * Makes the presenter the peer acts through; none by default.
     */
    protected ViewContext createContext() {
        return null;
    }

    @Override
    protected ViewContext createViewContext() {
        return createContext();
    }

    public AbstractView getHost() {
        return host;
    }

    public ViewContext getView() {
        return view;
    }

    public void setView(ViewContext view) {
        this.view = view;
    }

    public ViewWidget getWidget() {
        return widget;
    }

    public void setWidget(ViewWidget widget) {
        uninstallModes();
        this.widget = widget;
        super.setWidget(widget);
        installModes();
    }

    /**
     * The widget the peer is bound to, as the root of what it shows.
     */
    public ViewWidget getRootWidget() {
        return widget;
    }

    /**
     * The Swing side the presenter shows the view with (a tree view's tree peer); the presenter
     * when the view has no other.
     */
    public Object getComponentPeer() {
        return getPeer() != null ? getPeer() : view;
    }

    /**
     * Makes the modes take the key and mouse input of the widget's component, in place of the
     * modes set before.
     */
    @Override
    public void setInputModes(InputMode[] modes) {
        uninstallModes();
        this.inputModes = modes != null ? modes.clone() : new InputMode[0];
        installModes();
    }

    @Override
    public InputMode[] getInputModes() {
        return inputModes.clone();
    }

    private Component widgetComponent() {
        // a view bound to its Swing side by attachPeer (the structure tree) takes the input there
        return widget != null ? widget.getComponent() : getInputComponent();
    }

    private void installModes() {
        Component component = widgetComponent();
        if (component == null) {
            return;
        }
        for (InputMode mode : inputModes) {
            component.addKeyListener(mode);
            component.addMouseListener(mode);
            component.addMouseMotionListener(mode);
            component.addMouseWheelListener(mode);
        }
    }

    private void uninstallModes() {
        Component component = widgetComponent();
        if (component == null) {
            return;
        }
        for (InputMode mode : inputModes) {
            component.removeKeyListener(mode);
            component.removeMouseListener(mode);
            component.removeMouseMotionListener(mode);
            component.removeMouseWheelListener(mode);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (host != null) {
            host.focusGained(e);
        } else {
            super.focusGained(e);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (host != null) {
            host.focusLost(e);
        } else {
            super.focusLost(e);
        }
    }

    /**
     * Unbinds the peer from its widget and its view.
     */
    public void remove() {
        uninstallModes();
        widget = null;
        if (host != null && host.getPeer() == this) {
            host.setPeer(null);
        }
        host = null;
        super.remove();
    }
}
