package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a container view: the component its child views are shown in.
 */
public class WrappedComponent extends ComponentHolder2 {

    public WrappedComponent(Component component) {
        super(component);
    }
}
