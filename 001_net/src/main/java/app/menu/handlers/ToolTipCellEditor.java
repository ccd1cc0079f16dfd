package app.menu.handlers;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreeCellEditor;

/**
 * A tree cell editor that gives its own tooltip while it is installed.
 */
public interface ToolTipCellEditor extends TreeCellEditor {

    /** The tooltip at the mouse position, or null to leave it to the tree. */
    String getToolTipText(MouseEvent event);
}
