/*
 * Wraps an AWT window as a frame widget so that its title can be set through the widget
 * interfaces.
 */
package app.menu.handlers;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import net.dalvavo.golf.widget.FrameWidget;

/**
 * A frame widget backed by a Swing window.
 */
public class WindowHost extends ViewComponentHolder implements FrameWidget, net.dalvavo.golf.widget.IFrame {

    public WindowHost(Window window) {
        super(window);
    }

    @Override
    public void setTitle(String title) {
        // Only Frame and Dialog carry a title; for any other window the call does nothing.
        if (getComponent() instanceof Frame) {
            ((Frame) getComponent()).setTitle(title);
        } else if (getComponent() instanceof Dialog) {
            ((Dialog) getComponent()).setTitle(title);
        }
    }
}
