/*
 * A single shared instance hands out the main window, reading it from the editing context on each
 * call instead of keeping it.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.AppContext;

import net.dalvavo.jomt.jview.MainFrame;

/**
 * Access to the running application's main window.
 */
public final class ApplicationUtil {

    private static final ApplicationUtil INSTANCE = new ApplicationUtil();

    private ApplicationUtil() {
    }

    public static ApplicationUtil getInstance() {
        return INSTANCE;
    }

    public MainFrame getMainFrame() {
        return AppContext.EDITING.getMainFrame();
    }
}
