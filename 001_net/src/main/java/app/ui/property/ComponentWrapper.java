package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a view: the component that shows it. Subclasses forward view operations to
 * the component.
 */
public class ComponentWrapper extends SwingComponentPeer {

    public ComponentWrapper(Component component) {
        super(component);
    }
}
