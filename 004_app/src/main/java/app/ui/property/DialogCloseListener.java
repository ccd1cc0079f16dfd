package app.ui.property;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog when the user closes its window, so a modal dialog returns from setVisible.
 */
public class DialogCloseListener extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
    }
}
