package net.dalvavo.jomt.jview;

import javax.swing.JTextArea;

/**
 * A text area that shows a value read from the model from its start.
 */
public class InitialValueTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    /** Shows the value, "" for none, with the caret at the start. */
    public void setInitialValue(String value) {
        setText(value != null ? value : "");
        setCaretPosition(0);
    }
}
