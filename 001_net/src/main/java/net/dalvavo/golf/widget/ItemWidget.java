package net.dalvavo.golf.widget;

import java.awt.event.ActionListener;

/**
 * A widget that stands for one item: a menu entry that runs an action command, or a view that
 * shows a model element.
 */
public interface ItemWidget {
    /**
     * The item the widget shows, for example a model element.
     */
    Object getItem();

    void setActionCommand(String command);

    void addActionListener(ActionListener listener);

    void setMnemonic(char mnemonic);
}
