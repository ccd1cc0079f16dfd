package net.dalvavo.jomt.jcontrol;

import app.NoCaret;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;

import java.awt.Dimension;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.dalvavo.golf.control.AbstractCommand;

/**
 * Collects every property the program runs with (shift ctrl F9 in the main window): the Java system
 * properties and the program's settings, one "key=value" line each, sorted, shown to be read or
 * copied. Settings whose key names a password are left out.
 */
public class CollectAllPropertiesCommand extends AbstractCommand {

	@Override
	public void execute() {
		JTextArea textArea = new JTextArea(collect());
		textArea.setEditable(false);
		textArea.setCaret(new NoCaret());
		JScrollPane pane = new JScrollPane(textArea);
		pane.setPreferredSize(new Dimension(640, 480));
		JDialog dialog = new JOptionPane(pane, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION)
				.createDialog(null, MessageResources.getInstance().getString("collect_all_properties.title"));
		dialog.setResizable(true);
		dialog.setVisible(true);
	}

	/** The system properties, then the settings, as sorted "key=value" lines. */
	String collect() {
		StringBuilder text = new StringBuilder();
		for (String key : new TreeSet<String>(System.getProperties().stringPropertyNames())) {
			text.append(key).append('=').append(System.getProperty(key)).append('\n');
		}
		text.append('\n');
		for (String key : Messages.settings.keys()) {
			if (!key.contains("password")) {
				text.append(key).append('=').append(Messages.settings.getString(key)).append('\n');
			}
		}
		return text.toString();
	}
}
