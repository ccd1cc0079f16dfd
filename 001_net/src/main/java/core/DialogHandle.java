/*
 * Wraps a Swing dialog as a dialog widget: the dialog itself is handed out as the component, and
 * title changes go straight to it.
 */
package core;

import javax.swing.JDialog;

import net.dalvavo.golf.widget.DialogWidget;

/**
 * A dialog widget over a Swing dialog.
 */
public class DialogHandle implements DialogWidget {

	private final JDialog dialog;

	public DialogHandle(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public JDialog getComponent() {
		return dialog;
	}

	@Override
	public void setTitle(String title) {
		dialog.setTitle(title);
	}
}
