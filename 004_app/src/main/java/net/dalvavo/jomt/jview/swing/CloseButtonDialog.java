/*
 * Adds a close button along the bottom of the dialog, labelled from the property dialog's
 * localized text. Pressing it calls PropertyDialog.closeDialog, and removeButtonPanel takes the
 * panel out again.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.dalvavo.jomt.jview.ButtonDialogView;
import net.dalvavo.jomt.jview.PropertyDialog;

public class CloseButtonDialog extends BaseDialogView implements ButtonDialogView {
	private JPanel buttonPanel;

	@Override
	public void buildUi() {
		// GridLayout with default arguments lays components out in one row, so the single button
		// fills the panel's width.
		buttonPanel = new JPanel(new GridLayout());
		JButton button = new JButton(((PropertyDialog)(Object)delegate).localize("projectview.button.close_property.label"));
		button.addActionListener(new CloseDialogAction());
		buttonPanel.add(button);
		dialog.getContentPane().add("South", buttonPanel);
		// the dialog hears its window: the window's own close closes it as the button does
		delegate.attachPeer(new app.ui.property.ComponentHolder2(dialog));
	}

	class CloseDialogAction extends AbstractAction {
		private static final long serialVersionUID = -2654412583799654179L;

		@Override
		public void actionPerformed(final ActionEvent e) {
			((PropertyDialog)(Object)delegate).closeDialog();
		}
	}

	@Override
	public void removeButtonPanel() {
		// Uses the panel stored by buildUi, so it needs buildUi to have run first.
		dialog.getContentPane().remove(buttonPanel);
	}
}
