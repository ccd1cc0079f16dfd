package net.dalvavo.golf.control;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

/**
 * Key handling for the editor of an editable combo box: typing opens the list, Enter takes the
 * typed text as the selected item and closes the list, Escape closes the list.
 */
public class ComboBoxKeyListener extends KeyAdapter {
    private final JComboBox<?> comboBox;

    public ComboBoxKeyListener(JComboBox<?> comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            comboBox.setSelectedItem(comboBox.getEditor().getItem());
            comboBox.hidePopup();
            break;
        case KeyEvent.VK_ESCAPE:
            comboBox.hidePopup();
            break;
        default:
            if (!e.isActionKey() && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && comboBox.isShowing()
                    && !comboBox.isPopupVisible()) {
                comboBox.showPopup();
            }
            break;
        }
    }
}
