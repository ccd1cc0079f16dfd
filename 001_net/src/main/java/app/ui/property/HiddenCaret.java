package app.ui.property;

import javax.swing.text.DefaultCaret;

/**
 * A caret that is never drawn, for read-only text whose selection should still show.
 */
public class HiddenCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(false);
    }
}
