/*
 * Swing implementation of WindowPeer whose model is the WidgetWindow it serves. initialize has
 * that window create its top-level widget, applies a gray style, and adds the container's Swing
 * component at the centre of the content pane. remove empties that pane, and refresh re-applies
 * the look and feel down the component tree.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.InteractiveView;
import app.ui.SelectableFrame;
import ui.SwingComponent;
import ui.SwingContainer;
import ui.SwingStyle;

import java.awt.Color;
import java.awt.Container;

import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.jomt.jview.WidgetWindow;
import net.dalvavo.jomt.jview.WindowPeer;

public abstract class SwingWindowBase extends SelectableFrame implements WindowPeer {
    @Override
    public void refresh() {
        SwingUtilities.updateComponentTreeUI(component);
    }

    @Override
    public void initialize(InteractiveView container, OwnerWidget owner, boolean modal) {
        // Creation comes first because applyStyle and getContentPane act on the window it makes.
        getWindowPeer().createWindow(owner, modal);
        SwingStyle style = new SwingStyle(Color.gray);
        getWindowPeer().applyStyle(style);
        SwingContainer contentPane = (SwingContainer) getWindowPeer().getContentPane();
        // The container's component must be a SwingComponent, and the content pane a
        // SwingContainer.
        SwingComponent content = (SwingComponent) container.getComponent2();
        Container comp = (Container) contentPane.getComponent();
        // "Center" places the content by BorderLayout, the default layout of JFrame and JDialog
        // content panes.
        comp.add("Center", content.getComponent());
    }

    /**
     * getModel must return the WidgetWindow; otherwise the cast fails.
     */
    private WidgetWindow getWindowPeer() {
        return (WidgetWindow) getModel();
    }

    @Override
    public void remove() {
        SwingContainer contentPane = (SwingContainer) getWindowPeer().getContentPane();
        Container comp = (Container) contentPane.getComponent();
        comp.removeAll();
    }
}
