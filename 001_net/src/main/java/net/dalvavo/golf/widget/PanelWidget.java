package net.dalvavo.golf.widget;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Wraps a panel of the main window, such as its status bar.
 */
public class PanelWidget implements WidgetPanel, IPanel {
    private final JComponent panel;

    public PanelWidget(JComponent panel) {
        this.panel = panel;
    }

    @Override
    public Component getComponent() {
        return panel;
    }
}
