/*
 * A menu item that carries an action command, a mnemonic and a Swing action.
 */
package net.dalvavo.golf.widget;

/**
 * An item of a menu.
 */
public interface MenuItemWidget extends Widget {
    public String getActionCommand();

    public void setActionCommand(String command);

    public void setMnemonic(char mnemonic);

    public void setAction(javax.swing.Action action);
}
