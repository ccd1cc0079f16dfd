/*
 * Holds a command's id and a category reference that changes no containment, which may hold a
 * proxy until first read. getCategory resolves a proxy lazily, stores the result, and sends a
 * RESOLVE notification when it changes. basicGetCategory returns the stored value as is, and eGet
 * picks between the two by its resolve flag. The setters and the eSet, eUnset and eIsSet switches
 * store the value, then notify with the old and new values when listeners exist.
 */
package net.dalvavo.ui.model.impl;

import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * An implementation of the model object '<em><b>Command</b></em>': an id (feature 1) and a
 * referenced category (feature 2).
 */
public class CommandImpl extends EModelElementImpl implements ACommand {
	/**
	 * The null default is what eUnset restores and what eIsSet compares against.
	 */
	protected static final String defaultId = null;

	protected String id = defaultId;

	/**
	 * The cached value of the '{@link #getCategory() <em>Category</em>}' reference.
	 */
	protected ACategory category;

	protected CommandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_COMMAND;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// No uniqueness check happens here; CommandUtil.isIdUnique reports clashes among an
		// application's commands.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_COMMAND__ID, oldId, id));
	}

	@Override
	public ACategory getCategory() {
		// Only a proxy is resolved. If resolution fails, eResolveProxy returns the same proxy, the
		// comparison below sees no change, and no RESOLVE is sent.
		if (category != null && category.eIsProxy()) {
			InternalEObject oldCategory = (InternalEObject)category;
			// The resolved object replaces the proxy in the field, so later reads skip resolution.
			category = (ACategory)eResolveProxy(oldCategory);
			if (category != oldCategory) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, ApplicationPackage.A_COMMAND__CATEGORY, oldCategory, category));
			}
		}
		return category;
	}

	public ACategory basicGetCategory() {
		return category;
	}

	@Override
	public void setCategory(ACategory newCategory) {
		ACategory oldCategory = category;
		// Stored without touching the category, because the reference has no opposite end to
		// update.
		category = newCategory;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_COMMAND__CATEGORY, oldCategory, category));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case ApplicationPackage.A_COMMAND__ID:
			return getId();
		case ApplicationPackage.A_COMMAND__CATEGORY:
			if (resolve) return getCategory();
			return basicGetCategory();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ApplicationPackage.A_COMMAND__ID:
			setId((String)newValue);
			return;
		case ApplicationPackage.A_COMMAND__CATEGORY:
			setCategory((ACategory)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_COMMAND__ID:
			setId(defaultId);
			return;
		case ApplicationPackage.A_COMMAND__CATEGORY:
			// Unsetting clears the reference through setCategory, which notifies.
			setCategory((ACategory)null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_COMMAND__ID:
			return defaultId == null ? id != null : !defaultId.equals(id);
		case ApplicationPackage.A_COMMAND__CATEGORY:
			// A reference that still holds an unresolved proxy counts as set.
			return category != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(')');
		return result.toString();
	}

} //CommandImpl
