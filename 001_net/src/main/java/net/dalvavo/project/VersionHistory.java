/*
 * Holds two plain values, a program version string and a model version number, as an EMF object
 * whose class is VERSION_HISTORY from ProjectPackage. The setters tell adapters of each change,
 * and the reflective eGet, eSet, eUnset and eIsSet route by feature ID to the same fields, so
 * reading and writing through EMF stays in step with the typed accessors.
 */
package net.dalvavo.project;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * One entry of a project's version history: the version of the program and the version of the
 * model the project was saved with.
 */
public class VersionHistory extends MinimalEObjectImpl.Container {

	/**
	 * Feature IDs follow the order in which ProjectPackage adds the two attributes to
	 * VERSION_HISTORY, applicationVersion first, so reflective calls land on the right field.
	 */
	protected static final int APPLICATION_VERSION = 0;

	protected static final int MODEL_VERSION = 1;

	protected String applicationVersion;

	protected int modelVersion;

	public VersionHistory() {
	}

	@Override
	protected EClass eStaticClass() {
		return ProjectPackage.Literals.VERSION_HISTORY;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String newApplicationVersion) {
		String old = applicationVersion;
		applicationVersion = newApplicationVersion;
		if (eNotificationRequired()) {
			// The notification is built only when eNotificationRequired holds, such as when an
			// adapter listens, and carries the feature ID with the old and new values.
			eNotify(new ENotificationImpl(this, Notification.SET, APPLICATION_VERSION, old, applicationVersion));
		}
	}

	public int getModelVersion() {
		return modelVersion;
	}

	public void setModelVersion(int newModelVersion) {
		int old = modelVersion;
		modelVersion = newModelVersion;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, MODEL_VERSION, old, modelVersion));
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case APPLICATION_VERSION:
			return getApplicationVersion();
		case MODEL_VERSION:
			return getModelVersion();
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case APPLICATION_VERSION:
			setApplicationVersion((String) newValue);
			return;
		case MODEL_VERSION:
			setModelVersion((Integer) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case APPLICATION_VERSION:
			setApplicationVersion(null);
			return;
		case MODEL_VERSION:
			setModelVersion(0);
			return;
		default:
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case APPLICATION_VERSION:
			return applicationVersion != null;
		case MODEL_VERSION:
			// 0 is the default, so a model version set to 0 is reported as unset.
			return modelVersion != 0;
		default:
			return super.eIsSet(featureID);
		}
	}

	@Override
	public String toString() {
		if (eIsProxy()) {
			return super.toString();
		}
		return super.toString() + " (applicationVersion: " + applicationVersion + ", modelVersion: " + modelVersion + ")";
	}
}
