package net.dalvavo.golf.widget;

import javax.swing.JPopupMenu;

/**
 * A context menu of a diagram. Its name is the key of the menu's definition, for example
 * "diagramview.popupmenu.multiplicity".
 */
public class DiagramPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    public DiagramPopupMenu(String key) {
        setName(key);
    }
}
