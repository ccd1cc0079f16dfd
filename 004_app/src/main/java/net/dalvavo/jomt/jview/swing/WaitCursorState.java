package net.dalvavo.jomt.jview.swing;

import app.ui.property.AbstractView;
import app.ui.property.CursorHolder;
import app.ui.property.SwingComponentPeer;

import java.awt.Component;
import java.awt.Cursor;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.MenuViewPeer;
import net.dalvavo.jomt.jview.ViewManager;

/**
 * Wait cursors nest: only the outermost beginWait sets them, and only its matching endWait
 * restores them.
 */
public class WaitCursorState extends AbstractView implements MenuViewPeer {


	private Cursor savedCursor;
	private Cursor childSavedCursor;
	/**
	 * Counts the beginWait calls not yet ended; each beginWait needs exactly one endWait.
	 */
	private int waitDepth = 0;

	@Override
	public void beginWait() {
		if (waitDepth == 0) {
			SwingComponentPeer cH = (SwingComponentPeer) getTarget().getMainView().getPeer();
			this.savedCursor = ((CursorHolder) cH.getCursorHolder()).getCursor();
			cH.setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));

			for (int i = 0; i < getTarget().getDiagramEditors().size(); i++) {
				SwingComponentPeer component = (SwingComponentPeer) ((DiagramEditor) getTarget().getDiagramEditors().get(i)).getPeer();
				// Editors that have no cursor are left untouched.
				if (((CursorHolder) component.getCursorHolder()).getCursor() != null) {
					this.childSavedCursor = ((CursorHolder) component.getCursorHolder()).getCursor();
					component.setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
				}
			}
		}
		waitDepth++;
	}


	@Override
	public void endWait() {
		// A depth of 1 means the outermost wait is ending.
		if (waitDepth == 1) {
			((SwingComponentPeer) getTarget().getMainView().getPeer()).getComponent().setCursor(this.savedCursor);

			for (int i = 0; i < getTarget().getDiagramEditors().size(); i++) {
				Component c = ((SwingComponentPeer) ((DiagramEditor) getTarget().getDiagramEditors().get(i)).getPeer()).getComponent();
				// Each editor gets the saved editor cursor, or the main view's saved cursor if no
				// editor cursor was saved.
				if (this.childSavedCursor != null) {
					c.setCursor(this.childSavedCursor);
				} else {
					c.setCursor(this.savedCursor);
				}
			}
		}
		waitDepth--;
	}

	private ViewManager getTarget() {
		return ((ViewManager)this.delegate);
	}
}
