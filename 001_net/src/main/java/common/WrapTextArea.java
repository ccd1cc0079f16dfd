package common;

import javax.swing.JTextArea;

/**
 * A text area that wraps long lines at word boundaries.
 */
public class WrapTextArea extends JTextArea implements net.dalvavo.golf.model.EditableText {
    private static final long serialVersionUID = 1L;

    public WrapTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
