package net.dalvavo.jomt.jview;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The main window.
 */
public interface MainFrame {

    boolean isMaximized();

    void setMaximized(boolean maximized);

    Dimension getWindowSize();

    Point getWindowLocation();

    Object getFrame();

    /** The holder of the window, as dialogs reach their owner; the same as getFrame. */
    default Object getView() {
        return getFrame();
    }

    /** Shows the version dialog over this window. */
    void showVersionInfo();
}
