package app.ui.property;

import javax.swing.JTextArea;

/**
 * A multi-line text field of the program's dialogs.
 */
public class RtfTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public RtfTextArea() {
        super();
    }
}
