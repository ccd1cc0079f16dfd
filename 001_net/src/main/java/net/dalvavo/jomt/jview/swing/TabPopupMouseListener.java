package net.dalvavo.jomt.jview.swing;

import app.menu.handlers.MouseButtonUtil;
import net.dalvavo.golf.control.SelectionAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TabPopupMouseListener implements MouseListener {
	/** TabbedPane */
	protected JTabbedPane tabbedPane = null;

	/** jpopupmenu */
	protected JPopupMenu popupMenu = null;

	/** x */
	int pressX;

	/** y */
	int pressY;

	/** action */
	SelectionAction action = null;

	/**
	 * Constructor
	 *
	 * @param tabbedPane
	 *            tabbedPane
	 * @param popupMenu
	 *            popupMenu.
	 * @param action
	 *            action.
	 */
	public TabPopupMouseListener(final JTabbedPane tabbedPane,
								 final JPopupMenu popupMenu, final SelectionAction action) {
		this.tabbedPane = tabbedPane;
		this.popupMenu = popupMenu;
		this.action = action;
	}

	/**
	 * The coordinates are recorded on every event before the trigger check, so the popup opens
	 * where this event occurred. A trigger outside any tab shows nothing.
	 */
	private void handlePress(final java.awt.event.MouseEvent e) {
		pressX = e.getX();
		pressY = e.getY();

		if (!MouseButtonUtil.isPopupTrigger(e)) {
			return;
		}
		if (tabbedPane.indexAtLocation(pressX, pressY) < 0) {
			return;
		}
		// the tab under the pointer comes to the front, so the popup's items act on it; its editor
		// then takes the focus, which would cancel a popup already shown, so the popup shows after
		tabbedPane.setSelectedIndex(tabbedPane.indexAtLocation(pressX, pressY));
		SwingUtilities.invokeLater(() -> showPopup(e));
	}

	/**
	 * Show the pop up menu.
	 *
	 * @param e
	 *            event.
	 */
	protected void showPopup(final MouseEvent e) {
		// pressX and pressY are relative to the event's component, which is where the menu is
		// anchored.
		popupMenu.show(e.getComponent(), pressX, pressY);
	}

	private void fireAction(final MouseEvent e) {
		if (action == null) {
			return;
		}
		ActionEvent actionEvent = new ActionEvent(e.getSource(), e.getID(),
				action.getCommand());
		action.actionPerformed(actionEvent);
	}

	/**
	 * Mouse clicked.
	 *
	 * @param e
	 *            event.
	 */
	@Override
	public void mouseClicked(final java.awt.event.MouseEvent e) {
		// A click also runs the popup check. Only the second and later clicks of a multi-click
		// fire the action.
		this.handlePress(e);
		if (e.getClickCount() > 1) {
			this.fireAction(e);
		}
	}

	/**
	 * Mouse pressed.
	 *
	 * @param e
	 *            event.
	 */
	@Override
	public void mousePressed(final java.awt.event.MouseEvent e) {
		this.handlePress(e);
	}

	/**
	 * Mouse entered.
	 *
	 * @param e
	 *            event.
	 */
	@Override
	public void mouseEntered(final java.awt.event.MouseEvent e) {
		// nothing
	}

	/**
	 * Mouse exited.
	 *
	 * @param e
	 *            event.
	 */
	@Override
	public void mouseExited(final java.awt.event.MouseEvent e) {
		// nothing
	}

	/**
	 * Mouse released.
	 *
	 * @param e
	 *            event.
	 */
	@Override
	public void mouseReleased(final java.awt.event.MouseEvent e) {
		// Popups are checked on press, release and click, so the menu shows on whichever event the
		// platform treats as the trigger.
		this.handlePress(e);
	}
}
