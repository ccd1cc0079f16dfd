package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a view that is one component.
 */
public class ComponentPeer extends ComponentWrapper {

    public ComponentPeer(Component component) {
        super(component);
    }
}
