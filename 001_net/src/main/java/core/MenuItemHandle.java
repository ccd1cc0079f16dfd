package core;

import javax.swing.Action;
import javax.swing.JMenuItem;

import net.dalvavo.golf.widget.MenuItemWidget;

/**
 * A menu item widget over a Swing menu item.
 */
public class MenuItemHandle implements MenuItemWidget {

	private final JMenuItem item;

	public MenuItemHandle(JMenuItem item) {
		this.item = item;
	}

	@Override
	public JMenuItem getComponent() {
		return item;
	}

	@Override
	public String getActionCommand() {
		return item.getActionCommand();
	}

	@Override
	public void setActionCommand(String command) {
		item.setActionCommand(command);
	}

	/**
	 * Lets the action run the item; the item keeps its own text.
	 */
	public void setAction(Action action) {
		String text = item.getText();
		item.setAction(action);
		item.setText(text);
	}

	@Override
	public void setMnemonic(char mnemonic) {
		item.setMnemonic(mnemonic);
	}
}
