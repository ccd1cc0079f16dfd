package core;

import java.awt.Cursor;

import net.dalvavo.golf.widget.CursorWidget;

/**
 * A cursor widget over an AWT cursor.
 */
public class CursorHandle implements CursorWidget {

	private final Cursor cursor;

	public CursorHandle(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return cursor;
	}
}
