package app.ui.property;

import javax.swing.JPopupMenu;

/**
 * Gives the popup menu of a view.
 */
public interface PopupProvider {

    JPopupMenu getPopupMenu();
}
