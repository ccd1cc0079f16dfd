package net.dalvavo.jomt.jview;

import java.awt.Window;

import javax.swing.RootPaneContainer;

/**
 * Gives dialogs the common root pane set-up and placement of DialogUtil.
 */
public final class DialogDecorator {

    private DialogDecorator() {
    }

    /** Lets Escape close the dialog. */
    public static void decorate(RootPaneContainer dialog) {
        DialogUtil.setupRootPane(dialog);
    }

    /** The same as decorate. */
    public static void decorateRootPane(RootPaneContainer dialog) {
        decorate(dialog);
    }

    /** Places the window over its owner and keeps it on the screen. */
    public static void adjust(Window window) {
        DialogUtil.locate(window);
    }

    /** The same as adjust. */
    public static void adjustBounds(Window window) {
        adjust(window);
    }

    /** The same as adjust. */
    public static void adjustSize(Window window) {
        adjust(window);
    }

    /** The same as adjust. */
    public static void fitToScreen(Window window) {
        adjust(window);
    }

    /** The same as adjust. */
    public static void adjustToScreen(Window window) {
        adjust(window);
    }
}
