package app;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The text area naming a side of a diff, above the diagram of that side. It looks like a label,
 * and wraps at word boundaries.
 */
public class DiffTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public DiffTextArea() {
        setWrapStyleWord(true);
        setOpaque(true);
        setBorder(UIManager.getBorder("Label.border"));
        setFont(UIManager.getFont("Label.font"));
    }
}
