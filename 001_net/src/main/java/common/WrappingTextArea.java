package common;

import javax.swing.JTextArea;

/**
 * A text area whose lines wrap at word boundaries.
 */
public class WrappingTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;

    public WrappingTextArea() {
        setWrapStyleWord(true);
    }
}
