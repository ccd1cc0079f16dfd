package common;

import java.awt.Cursor;

/**
 * The mouse cursor a view shows.
 */
public class CursorSpec {
    private final Cursor cursor;

    public CursorSpec(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }
}
