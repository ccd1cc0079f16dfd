/*
 * Routes mouse and key events on a diagram table to commands. A right click without modifiers
 * selects the row under the pointer and shows the diagram-view popup menu. A double click, or a
 * released Enter key, fires an OpenDiagramEditorFromTab command. attachView registers the mode as
 * the table's listener, and remove undoes that.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.ui.property.DiagramViews;
import app.ui.property.MouseEventUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.widget.ContextMenu;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorFromTabCommand;
import net.dalvavo.jomt.jview.DiagramTableView;

import org.eclipse.emf.ecore.EObject;

public class DiagramViewMode extends JomtMode {
	protected DiagramTableView view;

	private ElementFilter modelAccess = null;


	public DiagramViewMode() {
	}

	public DiagramViewMode(DiagramTableView view) {
		attachView(view);
	}

	public void attachView(DiagramTableView view) {
		this.view = view;
		installEnterKeyBinding();
		view.getTable().addMouseListener(this);
		view.getTable().addKeyListener(this);
	}

	@Override
	public void remove() {
		view.getTable().removeMouseListener(this);
		view.getTable().removeKeyListener(this);
		view.remove();
		view = null;
		modelAccess = null;
		super.remove();
	}

	public void installEnterKeyBinding() {
		String ENTER_KEY_ACTION = "enterKeyDispose"; //$NON-NLS-1$
		view.getTable().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_KEY_ACTION);
		// The Enter keystroke now maps to a name with no action, so the table's default Enter
		// handling no longer runs and only keyReleased reacts.
		view.getTable().getActionMap().put(ENTER_KEY_ACTION, null);
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		Object target = null;
		modelAccess = AppContext.current.getServices().elementFilter;

		// The table is the current editor's table view, which is not necessarily the attached
		// view.
		DiagramTableView editor = DiagramViews.diagramView.currentEditor().getTableView();

		if (MouseEventUtil.isRightButton(event)
				&& !MouseEventUtil.isModifierDown(event)) {
			// Moving the selection first lets the menu and the filter act on the clicked row.
			editor.selectRowAt(event.getPoint());
		}

		target = editor.getSelectedValue();
		if (target == null) {
			return;
		}

		// Rows the filter rejects get neither a menu nor an editor.
		if (!modelAccess.accepts((EObject)target)) {
			return;
		}

		if (MouseEventUtil.isRightButton(event)
				&& !MouseEventUtil.isModifierDown(event)) {
			showPopupMenu(target, event);
		} else {
			// Any count of two or more opens, so a triple click opens too.
			if (event.getClickCount() >= 2) {
				openEditor(event);
			}
		}
	}

	protected void showPopupMenu(Object target, MouseEvent event) {
		showPopup(view.getWidget("projectview.popupmenu.diagram_view"), event);
	}

	protected void showPopup(ContextMenu menu, MouseEvent event) {
		menu.show(event.getComponent(), event.getX(), event.getY());
	}

	private void openEditor(MouseEvent event) {
		openDiagramEditorFromTab(event);
	}

	@Override
	public void keyReleased(KeyEvent event) {
		super.keyReleased(event);
		switch (event.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			// Unlike a click, Enter opens without the element filter being checked.
			openDiagramEditorFromTab(event);
			break;
		}
	}

	private void openDiagramEditorFromTab(InputEvent event) {
		OpenDiagramEditorFromTabCommand command = new OpenDiagramEditorFromTabCommand();
		CommandEvent commandEvent = new CommandEvent(event.getSource(), event.getID(),
				"OpenDiagramEditorFromTab", command, event.getModifiers());
		fireCommand(commandEvent);
	}
}
