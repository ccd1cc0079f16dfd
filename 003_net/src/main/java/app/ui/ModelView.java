/*
 * Adds an active flag to InteractiveView, driven by window, internal-frame and focus events, plus
 * a mode that decides whether focus events are handled. The window and internal-frame callbacks
 * all lead to shared hooks that set or clear the flag. Activation, and focus gain in default mode,
 * also make this view the parent's active child while notifications are enabled. The presenter
 * comes from the factory's model context.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelView extends InteractiveView {
    /**
     * Both constructors set this and notifyEnabled to true.
     */
    private boolean active = false;
    private boolean notifyEnabled = false;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FRAME = 1;
    protected int mode;
    private static final Logger LOG2 = LoggerFactory.getLogger(ModelView.class);

    /**
     * super() has already created the presenter through the createPresenter override before these
     * fields are set.
     */
    public ModelView() {
        this.mode = MODE_DEFAULT;
        this.notifyEnabled = true;
        this.active = true;
    }

    public ModelView(CompositeContainer parent) {
        super(parent);
        this.mode = MODE_DEFAULT;
        this.notifyEnabled = true;
        this.active = true;
    }

    @Override
    protected ComponentBinding createPresenter() {
        return ViewFactory.getInstance().createModelContext();
    }

    public boolean isNotifyEnabled() {
      return this.notifyEnabled;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setNotifyEnabled(final boolean notifyEnabled) {
      this.notifyEnabled = notifyEnabled;
    }

    /**
     * Returns null, not the base class's empty array, so callers must check for null.
     */
    @Deprecated
    public Object[] getSelectedModels() { return null; }

    // MODE_FRAME is only accepted when the component is a window or an internal frame.
    public boolean setMode(int mode) {
        // Rejected requests keep the current mode: MODE_FRAME with a component that is neither a
        // Window nor a JInternalFrame returns false.
        boolean ret = false;
        switch (mode) {
        case MODE_DEFAULT:
            this.mode = mode;
            ret = true;
            break;
        case MODE_FRAME:
            if (component instanceof Window || component instanceof JInternalFrame) {
                this.mode = mode;
                ret = true;
            }
            break;
        default:
            Assertion.fail();
        }
        return ret;
    }

    public void focusGained(final FocusEvent e) {
        // In frame mode focus changes are ignored entirely.
        if (this.mode != MODE_DEFAULT) {
            return;
        }
        if (this.parent != null && this.notifyEnabled) {
            LOG2.debug("ModelUIView.focusGained(): this={}", this);
            this.parent.setActiveChild(this);
        }
    }

    public void focusLost(final FocusEvent arg0) {
        if (this.mode != MODE_DEFAULT) {
            return;
        }
        // Losing focus clears the active flag, but gaining focus does not set it; only the open,
        // deiconify and activation hooks do.
        this.active = false;

    }

    public void onOpened() {
        setActive(true);
    }

    public void onClosing() {
    }

    public void onClosed() {
        setActive(false);
    }

    public void onIconified() {
        setActive(false);
    }

    public void onDeiconified() {
        setActive(true);
    }

    /**
     * Activation always sets the flag, but notifies the parent only when a parent exists and
     * notifications are on.
     */
    public void activated() {
        setActive(true);
        if (this.parent != null && this.notifyEnabled) {
            LOG2.debug("ModelUIView.activated(): this={}", this);
            this.parent.setActiveChild(this);
        }
    }

    public void deactivated() {
        setActive(false);
    }

    public void windowOpened(final WindowEvent e) {
        onOpened();
    }

    public void windowClosing(final WindowEvent e) {
        onClosing();
    }

    public void windowClosed(final WindowEvent e) {
        onClosed();
    }

    public void windowIconified(final WindowEvent e) {
        onIconified();
    }

    public void windowDeiconified(final WindowEvent e) {
        onDeiconified();
    }

    public void windowActivated(final WindowEvent e) {
        activated();
    }

    public void windowDeactivated(final WindowEvent e) {
        deactivated();
    }

    protected void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Lets a subclass change another view's flag through the protected setter.
     */
    protected void setActiveOf(final ModelView view, final boolean active) {
        view.setActive(active);
    }

    public void internalFrameOpened(final InternalFrameEvent e) {
        onOpened();
    }

    public void internalFrameClosing(final InternalFrameEvent e) {
        onClosing();
    }

    public void internalFrameClosed(final InternalFrameEvent e) {
        onClosed();
    }

    public void internalFrameIconified(final InternalFrameEvent e) {
        onIconified();
    }

    public void internalFrameDeiconified(final InternalFrameEvent e) {
        onDeiconified();
    }

    public void internalFrameActivated(final InternalFrameEvent e) {
        activated();
    }

    public void internalFrameDeactivated(final InternalFrameEvent e) {
        deactivated();
    }

    public void componentResized(final ComponentEvent e) {
    }

    public void componentMoved(final ComponentEvent e) {
    }

    public void propertyChanged(final PropertyChangeEvent e) {
    }
}
