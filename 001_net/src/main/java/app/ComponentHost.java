package app;

import java.awt.Component;

/**
 * A widget backed by one Swing component, such as a menu item.
 */
public interface ComponentHost {

    Component getComponent();
}
