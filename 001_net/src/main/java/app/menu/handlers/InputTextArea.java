package app.menu.handlers;

import java.awt.KeyboardFocusManager;
import java.util.Collections;

import javax.swing.JTextArea;

/**
 * A text area for input in a form: Tab and Shift+Tab move the focus to the next or previous
 * field instead of typing a tab.
 */
public class InputTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;

    public InputTextArea() {
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.singleton(javax.swing.KeyStroke.getKeyStroke("TAB")));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.singleton(javax.swing.KeyStroke.getKeyStroke("shift TAB")));
    }
}
