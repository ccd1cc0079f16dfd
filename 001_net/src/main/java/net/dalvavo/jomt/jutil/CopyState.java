package net.dalvavo.jomt.jutil;

/**
 * Marks a copy to the clipboard in progress; while it runs the windows show the wait cursor.
 */
public final class CopyState {

    private CopyState() {
    }

    public static void setBusy(boolean value) {
        BusyState.setBusy(value);
    }
}
