/*
 * Wraps a Swing menu item as an item widget and component host, passing each call straight to that
 * item, so its command, listeners and mnemonic all live on the Swing item itself.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import app.ComponentHost;

import net.dalvavo.golf.widget.ItemWidget;

/**
 * A menu entry that runs its action command; the item it stands for is its text.
 */
public class MenuEntryHandle implements ItemWidget, ComponentHost {

    private final JMenuItem item;

    public MenuEntryHandle(JMenuItem item) {
        this.item = item;
    }

    @Override
    public JMenuItem getComponent() {
        return item;
    }

    @Override
    public Object getItem() {
        // The item is the entry's current text, so changing the text changes the item this
        // reports.
        return item.getText();
    }

    @Override
    public void setActionCommand(String command) {
        item.setActionCommand(command);
    }

    @Override
    public void addActionListener(ActionListener listener) {
        item.addActionListener(listener);
    }

    @Override
    public void setMnemonic(char mnemonic) {
        item.setMnemonic(mnemonic);
    }
}
