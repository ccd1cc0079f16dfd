package app;

import javax.swing.text.DefaultCaret;

/**
 * A caret that is never shown, for read-only texts whose text may still be selected and copied.
 */
public class NoCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isVisible() {
        return false;
    }
}
