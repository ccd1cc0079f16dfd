/*
 * An EMF model object for a view. It is a context that adds one attribute, the view class. The
 * reflective methods handle only that feature ID and pass every other ID to ContextImpl, so the
 * inherited context features keep working through eGet, eSet, eUnset and eIsSet.
 */
package net.dalvavo.ui.model.impl;

import net.dalvavo.ui.model.AView;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>View</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link net.dalvavo.ui.model.impl.ViewImpl#getViewClass <em>View Class</em>}</li>
 * </ul>
 *
 */
public class ViewImpl extends ContextImpl implements AView {
	/**
	 * The cached value of the '{@link #getViewClass() <em>View Class</em>}' attribute.
	 * @see #getViewClass()
	 */
	protected Class<?> viewClass;

	protected ViewImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_VIEW;
	}

	@Override
	public Class<?> getViewClass() {
		return viewClass;
	}

	@Override
	public void setViewClass(Class<?> newViewClass) {
		Class<?> oldViewClass = viewClass;
		viewClass = newViewClass;
		// Listeners receive both the old and new class. A notification is sent even if the two are
		// the same.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_VIEW__CLASS, oldViewClass, viewClass));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case ApplicationPackage.A_VIEW__CLASS:
			return getViewClass();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ApplicationPackage.A_VIEW__CLASS:
			setViewClass((Class<?>)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_VIEW__CLASS:
			// Unsetting stores null, the only value that eIsSet treats as not set.
			setViewClass((Class<?>)null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_VIEW__CLASS:
			return viewClass != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form, without the view class.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (viewClass: ");
		result.append(viewClass);
		result.append(')');
		return result.toString();
	}

} //ViewImpl
