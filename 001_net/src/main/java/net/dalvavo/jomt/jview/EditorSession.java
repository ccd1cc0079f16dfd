package net.dalvavo.jomt.jview;

import app.ActiveEditor;

/**
 * An editing session: the window the user edits in, with the editor active in it.
 */
public interface EditorSession {

    /** The window of the session; null when it has none. */
    Window getWindow();

    /** A window that holds editors, one of them active. */
    interface Window {

        /** The editor active in the window; null when none is. */
        ActiveEditor getActiveEditor();
    }
}
