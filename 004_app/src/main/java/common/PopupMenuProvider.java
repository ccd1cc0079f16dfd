package common;

import javax.swing.JPopupMenu;

/**
 * Gives the context menu of a view.
 */
public interface PopupMenuProvider {

	/**
	 * The menu to show, with the entries that fit the current selection.
	 */
	JPopupMenu getPopupMenu();
}
