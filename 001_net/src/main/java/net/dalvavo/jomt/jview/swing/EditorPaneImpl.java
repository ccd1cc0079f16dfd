/*
 * A desktop pane that holds the editor's internal frames and drags them as outlines.
 */
package net.dalvavo.jomt.jview.swing;

import javax.swing.JDesktopPane;

import net.dalvavo.jomt.jview.EditorPane;

/**
 * The desktop pane holding the editor windows.
 */
public class EditorPaneImpl extends JDesktopPane implements EditorPane {

    private static final long serialVersionUID = 1L;

    public EditorPaneImpl() {
        // Dragging moves only an outline until the mouse is released.
        setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
    }
}
