package common;

import javax.swing.JTextArea;
import net.dalvavo.golf.model.EditableText;

/**
 * A text area that wraps long lines at word boundaries.
 */
public class WrapTextArea extends JTextArea implements EditableText {
    private static final long serialVersionUID = 1L;

    public WrapTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
