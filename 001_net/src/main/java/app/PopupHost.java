package app;

import java.awt.Component;

/**
 * A menu widget that hosts a Swing popup menu, given by its component.
 */
public interface PopupHost {

    Component getComponent();
}
