/*
 * Switches the main view and the diagram editors to the wait cursor and back, with nesting. Only
 * the outermost beginWait saves and replaces cursors, and only the matching last endWait restores
 * them, so begin, begin, end, end changes the cursors once each way. waitDepth counts the open
 * waits, and the calls must come in pairs.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AbstractView;
import app.ui.property.CursorHolder;
import app.ui.property.SwingComponentPeer;

import java.awt.Component;
import java.awt.Cursor;
import java.util.IdentityHashMap;
import java.util.Map;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.MenuViewPeer;
import net.dalvavo.jomt.jview.ViewManager;

public class WaitCursorState extends AbstractView implements MenuViewPeer {


	private Cursor savedCursor;
	/**
	 * Keyed by editor identity, and holds only the editors whose cursor was non-null at the
	 * outermost beginWait.
	 */
	private final Map<Object, Cursor> childSavedCursors = new IdentityHashMap<Object, Cursor>();
	private int waitDepth = 0;

	@Override
	public void beginWait() {
		if (waitDepth == 0) {
			SwingComponentPeer cH = (SwingComponentPeer) getTarget().getMainView().getPeer();
			this.savedCursor = ((CursorHolder) cH.getCursorHolder()).getCursor();
			cH.setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));

			for (int i = 0; i < getTarget().getDiagramEditors().size(); i++) {
				SwingComponentPeer component = (SwingComponentPeer) getTarget().getDiagramEditors().get(i).getPeer();
				// Editors with a null cursor are neither saved nor switched to the wait cursor.
				if (((CursorHolder) component.getCursorHolder()).getCursor() != null) {
					this.childSavedCursors.put(getTarget().getDiagramEditors().get(i), ((CursorHolder) component.getCursorHolder()).getCursor());
					component.setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
				}
			}
		}
		waitDepth++;
	}


	@Override
	public void endWait() {
		// Restores with setCursor on the component itself, not through a CursorHolder as beginWait
		// set it.
		if (waitDepth == 1) {
			((SwingComponentPeer) getTarget().getMainView().getPeer()).getComponent().setCursor(this.savedCursor);

			for (int i = 0; i < getTarget().getDiagramEditors().size(); i++) {
				Component c = ((SwingComponentPeer) getTarget().getDiagramEditors().get(i).getPeer()).getComponent();
				// Each editor gets back its own saved cursor; editors with none saved are left untouched.
				if (this.childSavedCursors.containsKey(getTarget().getDiagramEditors().get(i))) {
					c.setCursor(this.childSavedCursors.get(getTarget().getDiagramEditors().get(i)));
				}
			}
			// Cleared so the next outermost beginWait saves the cursors afresh.
			this.childSavedCursors.clear();
		}
		waitDepth--;
	}

	private ViewManager getTarget() {
		return ((ViewManager)this.delegate);
	}
}
