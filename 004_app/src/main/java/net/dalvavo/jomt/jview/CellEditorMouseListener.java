package net.dalvavo.jomt.jview;

/**
 * Gives the text fields of a settings form their cut, copy and paste menu.
 */
public class CellEditorMouseListener extends TextContextMenuListener {
}
