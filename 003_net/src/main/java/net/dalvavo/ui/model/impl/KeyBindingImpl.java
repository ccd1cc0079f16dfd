package net.dalvavo.ui.model.impl;

import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Key Binding</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link net.dalvavo.ui.model.impl.KeyBindingImpl#getId <em>Id</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.KeyBindingImpl#getKeySequence <em>Key Sequence</em>}</li>
 * </ul>
 *
 */
public class KeyBindingImpl extends HandledItemImpl implements AKeyBinding {
	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 */
	protected static final String defaultId = null;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 */
	protected String id = defaultId;

	/**
	 * The default value of the '{@link #getKeySequence() <em>Key Sequence</em>}' attribute.
	 * @see #getKeySequence()
	 */
	protected static final String defaultKeySequence = null;

	/**
	 * The cached value of the '{@link #getKeySequence() <em>Key Sequence</em>}' attribute.
	 * @see #getKeySequence()
	 */
	protected String keySequence = defaultKeySequence;

	protected KeyBindingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_KEY_BINDING;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// ID 3 must match the case labels in eGet, eSet, eUnset and eIsSet below. ID 4 is used the
		// same way for the key sequence.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_KEY_BINDING__ID, oldId, id));
	}

	@Override
	public String getKeySequence() {
		return keySequence;
	}

	@Override
	public void setKeySequence(String newKeySequence) {
		String oldKeySequence = keySequence;
		keySequence = newKeySequence;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_KEY_BINDING__KEY_SEQUENCE, oldKeySequence, keySequence));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case ApplicationPackage.A_KEY_BINDING__ID:
			return getId();
		case ApplicationPackage.A_KEY_BINDING__KEY_SEQUENCE:
			return getKeySequence();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ApplicationPackage.A_KEY_BINDING__ID:
			setId((String)newValue);
			return;
		case ApplicationPackage.A_KEY_BINDING__KEY_SEQUENCE:
			setKeySequence((String)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_KEY_BINDING__ID:
			// Unsetting restores the null default and sends a SET notification like any other
			// change.
			setId(defaultId);
			return;
		case ApplicationPackage.A_KEY_BINDING__KEY_SEQUENCE:
			setKeySequence(defaultKeySequence);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_KEY_BINDING__ID:
			// Since both defaults are null, an attribute counts as set whenever it is non-null,
			// including an empty string.
			return defaultId == null ? id != null : !defaultId.equals(id);
		case ApplicationPackage.A_KEY_BINDING__KEY_SEQUENCE:
			return defaultKeySequence == null ? keySequence != null : !defaultKeySequence.equals(keySequence);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", keySequence: ");
		result.append(keySequence);
		result.append(')');
		return result.toString();
	}

} //KeyBindingImpl
