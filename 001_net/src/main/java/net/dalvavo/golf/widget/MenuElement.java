package net.dalvavo.golf.widget;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * An element of a menu: a submenu, an item or a separator. Menus and items are known by their
 * name, which is their resource key or action name.
 */
public interface MenuElement {
    public String getName();

    /**
     * The name a Swing component of a menu goes by: its name, else its action command.
     */
    static String nameOf(Component c) {
        if (c.getName() != null) {
            return c.getName();
        }
        return c instanceof AbstractButton ? ((AbstractButton) c).getActionCommand() : null;
    }
}
