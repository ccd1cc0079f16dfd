/*
 * Copies each property change it receives onto one menu item, choosing the item's setter by the
 * event's property name; changes to any other property are ignored.
 */
package app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Keeps a menu item in step with its action: enabled state, name, icon and tooltip.
 */
public class MenuItemPropertyListener implements PropertyChangeListener {

	private final JMenuItem item;

	public MenuItemPropertyListener(JMenuItem item) {
		this.item = item;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		Object value = evt.getNewValue();
		if ("enabled".equals(name)) {
			// Only Boolean.TRUE enables the item, so a null or non-Boolean new value disables it.
			item.setEnabled(Boolean.TRUE.equals(value));
		} else if (Action.NAME.equals(name)) {
			// Casts without a check: a new value that is not a String throws ClassCastException.
			item.setText((String) value);
		} else if (Action.SMALL_ICON.equals(name)) {
			item.setIcon((Icon) value);
		} else if (Action.SHORT_DESCRIPTION.equals(name)) {
			item.setToolTipText((String) value);
		}
	}
}
