package app;

import javax.swing.text.DefaultCaret;

/**
 * The caret of the read-only labels above the two sides of a diff: text can be selected and
 * copied, but the caret is not shown and never scrolls the label.
 */
public class DiffCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    public DiffCaret() {
        setUpdatePolicy(NEVER_UPDATE);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
