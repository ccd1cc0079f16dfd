package app.ui;

import java.awt.event.FocusListener;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A text field, sized by rows and columns, that runs a command when it gains or loses the focus.
 * Subclasses set the command once, in a static initializer; it is installed as each field is
 * built.
 */
public class FocusTextField extends JTextArea {

    private static final long serialVersionUID = 1L;

    protected static FocusListener focusCommand;

    public FocusTextField() {
        super();
        installListeners();
    }

    public FocusTextField(String text) {
        super(text);
        installListeners();
    }

    public FocusTextField(int rows, int columns) {
        super(rows, columns);
        installListeners();
    }

    public FocusTextField(String text, int rows, int columns) {
        super(text, rows, columns);
        installListeners();
    }

    public FocusTextField(Document doc) {
        super(doc);
        installListeners();
    }

    public FocusTextField(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        installListeners();
    }

    protected void installListeners() {
        if (focusCommand != null) {
            addFocusListener(focusCommand);
        }
    }
}
