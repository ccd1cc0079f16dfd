package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a view: the component that shows it. Subclasses forward view operations to
 * the component.
 */
public class ComponentWrapper implements SwingComponentPeer {

    protected final Component component;

    public ComponentWrapper(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }
}
