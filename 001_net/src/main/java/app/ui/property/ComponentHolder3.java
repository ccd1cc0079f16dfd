package app.ui.property;

import java.awt.Component;

/**
 * What holds the component of a view or a window, as the view hands it out (its holder).
 */
public interface ComponentHolder3 {

    Component getComponent();
}
