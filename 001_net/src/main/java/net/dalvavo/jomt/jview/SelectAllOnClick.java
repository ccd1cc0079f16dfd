package net.dalvavo.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a text field when it is clicked, so typing replaces it.
 */
public class SelectAllOnClick extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof JTextComponent) {
            JTextComponent field = (JTextComponent) e.getSource();
            if (field.isEnabled()) {
                field.selectAll();
            }
        }
    }
}
