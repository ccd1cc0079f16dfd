package net.dalvavo.emf.edit;

import java.util.ResourceBundle;

/**
 * The messages of the model editing views, read from net/dalvavo/emf/edit/messages.properties.
 */
public final class EditMessages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("net.dalvavo.emf.edit.messages");

	/** The title naming the project being worked on in a comparison. */
	public static final String Compare_workingProject_dialogTitle = BUNDLE.getString("Compare_workingProject_dialogTitle");

	private EditMessages() {
	}
}
