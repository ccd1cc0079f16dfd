/*
 * Wraps one Swing component, fixed at construction, and hands it out as the widget's component.
 */
package ui;

import java.awt.Component;

import net.dalvavo.golf.widget.Widget;

/**
 * A widget backed by a Swing component.
 */
public class SwingComponent implements Widget {

    private final Component component;

    public SwingComponent(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        return component;
    }
}
