package net.dalvavo.jomt.jview.swing;

import java.awt.Window;

import app.menu.handlers.WindowHost;

import net.dalvavo.golf.widget.MainWindow;

/**
 * The main window of the program as a widget that dialogs are opened over.
 */
public class MainWindowHandle extends WindowHost implements MainWindow {

    public MainWindowHandle(Window window) {
        super(window);
    }
}
