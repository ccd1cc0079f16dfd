/*
 * Shows a modal plain-message dialog with the inquiry information title and text taken from the
 * message resources.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import app.NoCaret;
import app.menu.handlers.Preferences2;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import net.dalvavo.golf.control.AbstractCommand;

public class InquiryInfoCommand extends AbstractCommand {

	@Override
	public void execute() {
		Preferences2 resources = MessageResources.getInstance();
		String title = resources.getString("jude.inquiry_information.title");
		String message = resources.getString("jude.inquiry_information.message");
		JTextArea textArea = new JTextArea(message);
		JDialog dialog =
				new JOptionPane(textArea, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION).createDialog(null, title);
		// The text area is read-only, has no caret and takes the dialog's background, so the
		// message looks like static text rather than an input field.
		textArea.setEditable(false);
		textArea.setCaret(new NoCaret());
		textArea.setBackground(dialog.getBackground());
		dialog.pack();
		dialog.setVisible(true);
	}
}
