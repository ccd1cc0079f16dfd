package net.dalvavo.jomt.jview;

import app.ui.ViewProperties;
import app.ui.MenuItems2;
import app.ui.ModelProvider;

import java.util.Map;

/**
 * The map passed to applyProperties is untyped.
 */
public interface DiagramHandler extends ModelProvider {

    void refreshView();

    /**
     * Apply properties to view.
     *
     * @param properties properties
     * @param value      value
     */
    void applyProperties(ViewProperties properties, Map value);

    /**
     * @return MenuItems2
     */
    MenuItems2 getEditPolicy();
}
