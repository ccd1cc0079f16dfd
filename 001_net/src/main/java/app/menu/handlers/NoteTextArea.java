package app.menu.handlers;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text area that shows a note in a dialog: words wrap, and it looks like a label of the
 * dialog.
 */
public class NoteTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;

    public NoteTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
    }
}
