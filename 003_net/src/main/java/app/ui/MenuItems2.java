package app.ui;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandAction;

/**
 * Helpers for menu items whose labels mark the mnemonic with '$' (for example "Sa$ve"), the form
 * the message bundles use.
 */
public class MenuItems2 {

	/**
	 * The character placed before the mnemonic letter of a label.
	 */
	public static final char MNEMONIC_MARKER = '$';

	/**
	 * Creates a menu item showing the label (with its mnemonic applied) and the icon, and running
	 * the command its action command names, as the items of MenuItemFactory do. The icon is an Icon or an icon source that is one (such as
	 * IconImage); anything else shows no icon. Null arguments are left unset.
	 */
	public static JMenuItem create(String label, String actionCommand, Object icon) {
		JMenuItem item = new JMenuItem(stripMnemonic(label), icon instanceof Icon ? (Icon) icon : null);
		int index = label != null ? label.indexOf(MNEMONIC_MARKER) : -1;
		if (index >= 0 && index + 1 < label.length()) {
			item.setMnemonic(Character.toUpperCase(label.charAt(index + 1)));
			item.setDisplayedMnemonicIndex(index);
		}
		if (actionCommand != null) {
			item.setActionCommand(actionCommand);
			item.addActionListener(e -> new CommandAction(actionCommand).actionPerformed(e));
		}
		return item;
	}

	/**
	 * Returns the label without its mnemonic marker; null stays null.
	 */
	public static String stripMnemonic(String label) {
		if (label == null || label.indexOf(MNEMONIC_MARKER) < 0) {
			return label;
		}
		StringBuilder sb = new StringBuilder(label.length());
		for (int i = 0; i < label.length(); i++) {
			char c = label.charAt(i);
			if (c != MNEMONIC_MARKER) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the text without its mnemonic marker, so texts can be compared as the user reads
	 * them; null becomes the empty text.
	 */
	public static String removeMnemonic(String text) {
		return text == null ? "" : stripMnemonic(text);
	}
}
