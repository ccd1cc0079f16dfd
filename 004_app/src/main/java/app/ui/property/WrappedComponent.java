package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a container view: the component its child views are shown in.
 */
public class WrappedComponent extends SwingComponentPeer {

    public WrappedComponent(Component component) {
        super(component);
    }
}
