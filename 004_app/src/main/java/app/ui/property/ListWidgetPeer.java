package app.ui.property;

import java.awt.Component;

/**
 * The peer of a list widget: the Swing component that shows the list.
 */
public class ListWidgetPeer extends ComponentWrapper {

    public ListWidgetPeer(Component list) {
        super(list);
    }
}
