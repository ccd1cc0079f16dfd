package net.dalvavo.ui.model.impl;

import app.ui.MenuItems2;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import net.dalvavo.ui.menu.annotation.MenuItem.MenuItemType;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ApplicationFactory;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Menu Item</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getPath <em>Path</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getLabel <em>Label</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getTranslatedLabel <em>Translated Label</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getIconUri <em>Icon Uri</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getTooltip <em>Tooltip</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getTranslatedTooltip <em>Translated Tooltip</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getMenuItemType <em>Menu Item Type</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getOrder <em>Order</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.MenuItemImpl#getResourceBundle <em>Resource Bundle</em>}</li>
 * </ul>
 *
 */
public class MenuItemImpl extends HandledItemImpl implements AMenuItem {
	/**
	 * The default value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * @see #getPath()
	 */
	protected static final String defaultPath = null;

	/**
	 * The cached value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * @see #getPath()
	 */
	protected String path = defaultPath;

	/**
	 * The default value of the '{@link #getLabel() <em>Label</em>}' attribute.
	 * @see #getLabel()
	 */
	protected static final String defaultLabel = null;

	/**
	 * The cached value of the '{@link #getLabel() <em>Label</em>}' attribute.
	 * @see #getLabel()
	 */
	protected String label = defaultLabel;

	/**
	 * The default value of the '{@link #getTranslatedLabel() <em>Translated Label</em>}' attribute.
	 * @see #getTranslatedLabel()
	 */
	protected static final String defaultResolvedLabel = null;

	/**
	 * The default value of the '{@link #getIconUri() <em>Icon Uri</em>}' attribute.
	 * @see #getIconUri()
	 */
	protected static final URI defaultIconURI = null;

	/**
	 * The cached value of the '{@link #getIconUri() <em>Icon Uri</em>}' attribute.
	 * @see #getIconUri()
	 */
	protected URI iconURI = defaultIconURI;

	/**
	 * The default value of the '{@link #getTooltip() <em>Tooltip</em>}' attribute.
	 * @see #getTooltip()
	 */
	protected static final String defaultTooltip = null;

	/**
	 * The cached value of the '{@link #getTooltip() <em>Tooltip</em>}' attribute.
	 * @see #getTooltip()
	 */
	protected String tooltip = defaultTooltip;

	/**
	 * The default value of the '{@link #getTranslatedTooltip() <em>Translated Tooltip</em>}' attribute.
	 * @see #getTranslatedTooltip()
	 */
	protected static final String defaultResolvedTooltip = null;

	/**
	 * The default value of the '{@link #getMenuItemType() <em>Menu Item Type</em>}' attribute.
	 * @see #getMenuItemType()
	 */
	protected static final MenuItemType defaultType = (MenuItemType)ApplicationFactory.eINSTANCE.createFromString(ApplicationPackage.eINSTANCE.getItemKind(), "PUSH");

	/**
	 * The cached value of the '{@link #getMenuItemType() <em>Menu Item Type</em>}' attribute.
	 * @see #getMenuItemType()
	 */
	protected MenuItemType type = defaultType;

	/**
	 * The default value of the '{@link #getOrder() <em>Order</em>}' attribute.
	 * @see #getOrder()
	 */
	protected static final int defaultOrder = 0;

	/**
	 * The cached value of the '{@link #getOrder() <em>Order</em>}' attribute.
	 * @see #getOrder()
	 */
	protected int order = defaultOrder;

	/**
	 * The default value of the '{@link #getResourceBundle() <em>Resource Bundle</em>}' attribute.
	 * @see #getResourceBundle()
	 */
	protected static final ResourceBundle defaultResourceBundle = null;

	/**
	 * The cached value of the '{@link #getResourceBundle() <em>Resource Bundle</em>}' attribute.
	 * @see #getResourceBundle()
	 */
	protected ResourceBundle resourceBundle = defaultResourceBundle;

	protected MenuItemImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_MENU_ITEM;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String newPath) {
		String oldPath = path;
		path = newPath;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 3, oldPath, path));
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String newLabel) {
		String oldLabel = label;
		label = newLabel;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 4, oldLabel, label));
	}

	@Override
	public String getTranslatedLabel() {
		// Returns the label after resource resolution, not a stored field. It has no setter, and
		// eSet or eUnset with ID 5 falls through to super.
		return MenuItemSupport.resolveLabel(this);
	}

	@Override
	public URI getIconUri() {
		return iconURI;
	}

	@Override
	public void setIconUri(URI newIconUri) {
		URI oldIconURI = iconURI;
		iconURI = newIconUri;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 6, oldIconURI, iconURI));
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public void setTooltip(String newTooltip) {
		String oldTooltip = tooltip;
		tooltip = newTooltip;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 7, oldTooltip, tooltip));
	}

	@Override
	public String getTranslatedTooltip() {
		// Derived value: the resolved tooltip, or null when it says roughly the same as the
		// resolved label. It is recomputed on every call.
		String label = MenuItemSupport.resolveLabel(this);
		String tooltip = MenuItemSupport.resolveTooltip(this);

		// Use the tooltip only when it is different from label.
		String normalizedTooltip = normalizeForComparison(tooltip);
		// Example, assuming removeMnemonic leaves this text unchanged: label "Print (P)..." and
		// tooltip "print" both normalize to "print", so null is returned.
		String normalizedLabel = normalizeForComparison(label);

		// A null label never suppresses the tooltip. Without this check, a null label and a
		// tooltip such as "..." would both normalize to "" and hide the tooltip.
		if (label != null && normalizedLabel.equals(normalizedTooltip)) {
			return null;
		}
		else {
			return tooltip;
		}
	}

	/**
	 * Removes some characters such as accelerators to compare the two strings in a rough way.
	 */
	private String normalizeForComparison(String text) {
		if (text == null) {
			return "";
		}
		// Steps run in order: remove the mnemonic, drop "*p0" and "...", drop each parenthesized
		// group, trim, then lowercase. The pattern is non-greedy, so "a (b) c (d)" keeps " c ".
		// Lowercasing uses the default locale.
		return MenuItems2.removeMnemonic(text).replace("*p0", "").replace("...", "").replaceAll("\\(.*?\\)", "").trim().toLowerCase();
	}

	@Override
	public MenuItemType getMenuItemType() {
		return type;
	}

	@Override
	public void setMenuItemType(MenuItemType newType) {
		MenuItemType oldType = type;
		type = newType;
		// ID 9 is the menu item type. The setters use IDs 3, 4, 6, 7, 9, 10 and 11; IDs 5 and 8
		// belong to the derived values.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 9, oldType, type));
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int newOrder) {
		int oldOrder = order;
		order = newOrder;
		// The int values are boxed into the notification.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 10, oldOrder, order));
	}

	@Override
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	@Override
	public void setResourceBundle(ResourceBundle newResourceBundle) {
		ResourceBundle oldResourceBundle = resourceBundle;
		resourceBundle = newResourceBundle;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 11, oldResourceBundle, resourceBundle));
	}

	@Override
	public AMenuItem findMenuItem(AContext context) {
		return MenuItemSupport.findParentItem(this, context);
	}

	@Override
	public EList<AMenuItem> findMenuItems(AContext context) {
		return MenuItemSupport.findChildItems(this, context);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 3:
			return getPath();
		case 4:
			return getLabel();
		case 5:
			return getTranslatedLabel();
		case 6:
			return getIconUri();
		case 7:
			return getTooltip();
		case 8:
			return getTranslatedTooltip();
		case 9:
			return getMenuItemType();
		case 10:
			return getOrder();
		case 11:
			return getResourceBundle();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 3:
			setPath((String)newValue);
			return;
		case 4:
			setLabel((String)newValue);
			return;
		case 6:
			setIconUri((URI)newValue);
			return;
		case 7:
			setTooltip((String)newValue);
			return;
		case 9:
			setMenuItemType((MenuItemType)newValue);
			return;
		case 10:
			// Unboxing a null value throws NullPointerException; use eUnset to return order to 0.
			setOrder((Integer)newValue);
			return;
		case 11:
			setResourceBundle((ResourceBundle)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 3:
			setPath(defaultPath);
			return;
		case 4:
			setLabel(defaultLabel);
			return;
		case 6:
			setIconUri(defaultIconURI);
			return;
		case 7:
			setTooltip(defaultTooltip);
			return;
		case 9:
			setMenuItemType(defaultType);
			return;
		case 10:
			setOrder(defaultOrder);
			return;
		case 11:
			setResourceBundle(defaultResourceBundle);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 3:
			return defaultPath == null ? path != null : !defaultPath.equals(path);
		case 4:
			return defaultLabel == null ? label != null : !defaultLabel.equals(label);
		case 5:
			// Derived values are resolved on every eIsSet call. With no bundle or a missing key,
			// each call logs a warning.
			return defaultResolvedLabel == null ? getTranslatedLabel() != null : !defaultResolvedLabel.equals(getTranslatedLabel());
		case 6:
			return defaultIconURI == null ? iconURI != null : !defaultIconURI.equals(iconURI);
		case 7:
			return defaultTooltip == null ? tooltip != null : !defaultTooltip.equals(tooltip);
		case 8:
			return defaultResolvedTooltip == null ? getTranslatedTooltip() != null : !defaultResolvedTooltip.equals(getTranslatedTooltip());
		case 9:
			return defaultType == null ? type != null : !defaultType.equals(type);
		case 10:
			// An order of 0 is the default and therefore counts as unset.
			return order != defaultOrder;
		case 11:
			return defaultResourceBundle == null ? resourceBundle != null : !defaultResourceBundle.equals(resourceBundle);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public Object eInvoke(int operationID, EList<?> arguments) throws InvocationTargetException {
		switch (operationID) {
		case 1:
			// Operation IDs 1 and 2 each take a single AContext as argument 0. Any other argument
			// type fails the cast.
			return findMenuItem((AContext)arguments.get(0));
		case 2:
			return findMenuItems((AContext)arguments.get(0));
		}
		return super.eInvoke(operationID, arguments);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (path: ");
		result.append(path);
		result.append(", label: ");
		result.append(label);
		result.append(", iconURI: ");
		result.append(iconURI);
		result.append(", tooltip: ");
		result.append(tooltip);
		result.append(", type: ");
		result.append(type);
		result.append(", order: ");
		result.append(order);
		result.append(", resourceBundle: ");
		result.append(resourceBundle);
		result.append(')');
		return result.toString();
	}

} //MenuItemImpl
