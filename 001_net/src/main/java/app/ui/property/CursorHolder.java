package app.ui.property;

import java.awt.Cursor;

/**
 * A mouse cursor as a view's peer hands it out and takes it.
 */
public class CursorHolder {

    private final Cursor cursor;

    public CursorHolder(Cursor cursor) {
        this.cursor = cursor;
    }

    /** The cursor; null for none of its own. */
    public Cursor getCursor() {
        return cursor;
    }
}
