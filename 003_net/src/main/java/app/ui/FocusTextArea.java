package app.ui;

import java.awt.event.FocusListener;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A text area that runs a command when it gains or loses the focus. Subclasses set the command
 * once, in a static initializer; it is installed as each area is built.
 */
public class FocusTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    protected static FocusListener focusCommand;

    public FocusTextArea() {
        super();
        installListeners();
    }

    public FocusTextArea(String text) {
        super(text);
        installListeners();
    }

    public FocusTextArea(int rows) {
        super(rows, 0);
        installListeners();
    }

    public FocusTextArea(String text, int rows) {
        super(text, rows, 0);
        installListeners();
    }

    public FocusTextArea(Document doc, String text, int rows) {
        super(doc, text, rows, 0);
        installListeners();
    }

    protected void installListeners() {
        if (focusCommand != null) {
            addFocusListener(focusCommand);
        }
    }
}
