package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a view: the component that shows it. Subclasses forward view operations to
 * the component. It is a holder of that component (ComponentHolder2), as the project view takes
 * every view's holder to be.
 */
public class ComponentWrapper extends ComponentHolder2 implements SwingComponentPeer {

    public ComponentWrapper(Component component) {
        super(component);
    }
}
