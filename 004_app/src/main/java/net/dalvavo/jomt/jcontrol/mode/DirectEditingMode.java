package net.dalvavo.jomt.jcontrol.mode;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

/**
 * Typing a character on the diagram starts editing the selected node in place: a printable key
 * without Ctrl, Alt or Meta runs the editor's "StartEditingNode" action, and the character begins
 * the text of the field that the edit shows. Keys another mode has
 * consumed are left alone.
 */
public class DirectEditingMode extends JomtMode {

	private static final String START_EDITING_ACTION = "StartEditingNode";

	private static final int COMMAND_MASK = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK
			| InputEvent.META_DOWN_MASK;

	private final Map<String, Action> actionMap;

	public DirectEditingMode(Map<String, Action> actionMap) {
		this.actionMap = actionMap;
	}

	@Override
	public void keyTyped(KeyEvent event) {
		if (event.isConsumed() || actionMap == null) {
			return;
		}
		char c = event.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || Character.isWhitespace(c)) {
			return;
		}
		if ((event.getModifiersEx() & COMMAND_MASK) != 0) {
			return;
		}
		Action action = actionMap.get(START_EDITING_ACTION);
		if (action == null || !action.isEnabled()) {
			return;
		}
		Container canvas = event.getComponent() instanceof Container ? (Container) event.getComponent() : null;
		int shown = canvas == null ? 0 : canvas.getComponentCount();
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				(String) action.getValue(Action.NAME)));
		// the typed character is the first of the text, in the field the edit put on the canvas
		if (canvas != null && canvas.getComponentCount() > shown && canvas.getComponent(0) instanceof JTextComponent) {
			((JTextComponent) canvas.getComponent(0)).replaceSelection(String.valueOf(c));
		}
		event.consume();
	}
}
