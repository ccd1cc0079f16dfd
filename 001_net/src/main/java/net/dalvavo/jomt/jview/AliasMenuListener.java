/*
 * Each time the alias menu opens, this marks as selected every item whose action command carries
 * the current alias after a "%" separator. Items are only ever selected here, never cleared.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.AliasUtil;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Listener class for Alias menu.
 * 
 */
public class AliasMenuListener implements MenuListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void menuCanceled(MenuEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void menuDeselected(MenuEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void menuSelected(MenuEvent e) {
        String alias = AliasUtil.getCurrentAlias();
        JMenu menu = (JMenu) e.getSource();
        Component[] componentList = menu.getMenuComponents();
        for (int i = 0; i < componentList.length; i++) {
            JMenuItem menuItem = (JMenuItem) componentList[i];
            if (alias.equals(this.extractAlias(menuItem.getActionCommand()))) {
                menuItem.setSelected(true);
            }
        }
    }

    /**
     * Returns the text after the first "%". For example, "SetAlias%work" gives "work", and a
     * command with no "%" or ending in one gives "".
     */
    private String extractAlias(String actionCommand) {
        int start = actionCommand.indexOf("%");
        if (start == -1 || start == actionCommand.length() - 1) {
            return "";
        }
        return actionCommand.substring(start + 1);
    }

}
