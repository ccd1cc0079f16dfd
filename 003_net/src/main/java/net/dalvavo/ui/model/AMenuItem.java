/*
 * Handled item describing a menu entry through a path, label, icon URI, tooltip, item type, order
 * and resource bundle. It also offers translated forms of the label and tooltip. The type reuses
 * the MenuItem annotation's enum, so its possible values are PUSH, CHECK, RADIO and MENU. Two
 * lookups take a context and return either one item or a list of items.
 */
package net.dalvavo.ui.model;

import java.util.ResourceBundle;

import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

public interface AMenuItem extends AHandledItem {
	
	/**
	 * Separator character for menu item paths.
	 */
	final char PATH_SEPARATOR = '.';

	public String getPath();

	public void setPath(String value);

	public String getLabel();

	public void setLabel(String value);

	public String getTranslatedLabel();

	public URI getIconUri();

	public void setIconUri(URI value);

	public String getTooltip();

	public void setTooltip(String value);

	public String getTranslatedTooltip();

	public MenuItem.MenuItemType getMenuItemType();

	public void setMenuItemType(MenuItem.MenuItemType value);

	public int getOrder();

	public void setOrder(int value);

	public ResourceBundle getResourceBundle();

	public void setResourceBundle(ResourceBundle value);

	public AMenuItem findMenuItem(AContext context);
	
	public EList<AMenuItem> findMenuItems(AContext context);
}
