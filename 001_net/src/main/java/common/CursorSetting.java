package common;

import java.awt.Cursor;

/**
 * The mouse cursor a mode sets on the view it works on.
 */
public class CursorSetting extends CursorSpec {

    public CursorSetting(final Cursor cursor) {
        super(cursor);
    }
}
