/*
 * Stores a facet as an EMF object with four features: a name, a symbolic name, a list of root
 * elements and a preferences object. Each setter changes its field and then tells any listening
 * adapters. The reflective methods eGet, eSet, eUnset and eIsSet pick the feature by its id and
 * pass the call to those setters and getters, so changes made either way send the same
 * notifications. The preferences are contained by the facet, while the elements are only referred
 * to.
 */
package net.dalvavo.project;

import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * Plain implementation of {@link Facet}: stored at the top of the project file, it names its kind
 * and refers to the root elements of its models, which are stored at the top of the project's
 * resources beside it; it holds its own preferences.
 */
public class FacetImpl extends MinimalEObjectImpl.Container implements Facet {

	/**
	 * Feature ids that the reflective switches and the notifications use; EMF hands the same ids
	 * in, so they must keep matching the feature order of the FACET class.
	 */
	protected static final int NAME = 0;

	protected static final int SYMBOLIC_NAME = 1;

	protected static final int ELEMENTS = 2;

	protected static final int PREFERENCES = 3;

	protected String name;

	protected String symbolicName;

	/**
	 * Refers to the elements without containing them: the list resolves proxies, and adding an
	 * element does not move it out of its own resource.
	 */
	protected EList<EObject> elements;

	protected Preferences preferences;

	public FacetImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return ProjectPackage.Literals.FACET;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String old = name;
		name = newName;
		// Builds a notification only when some adapter is listening.
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, NAME, old, name));
		}
	}

	@Override
	public String getSymbolicName() {
		return symbolicName;
	}

	public void setSymbolicName(String newSymbolicName) {
		String old = symbolicName;
		symbolicName = newSymbolicName;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, SYMBOLIC_NAME, old, symbolicName));
		}
	}

	@Override
	public EList<EObject> getElements() {
		// Made on first use; until then eIsSet reports the elements as unset.
		if (elements == null) {
			elements = new EObjectResolvingEList<>(EObject.class, this, ELEMENTS);
		}
		return elements;
	}

	@Override
	public EList<EObject> getContents() {
		return getElements();
	}

	@Override
	public Preferences getPreferences() {
		return preferences;
	}

	@Override
	public void setPreferences(Preferences newPreferences) {
		// Setting the same preferences again does nothing and sends no notification.
		if (newPreferences == preferences) {
			return;
		}
		NotificationChain msgs = null;
		// Detaches the old preferences from this container before attaching the new one,
		// collecting both steps in one chain.
		if (preferences != null) {
			msgs = ((InternalEObject) preferences).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - PREFERENCES, null, msgs);
		}
		if (newPreferences != null) {
			msgs = ((InternalEObject) newPreferences).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - PREFERENCES, null, msgs);
		}
		msgs = basicSetPreferences(newPreferences, msgs);
		// The chain is dispatched only after the field holds the new value, so listeners see the
		// final state.
		if (msgs != null) {
			msgs.dispatch();
		}
	}

	protected NotificationChain basicSetPreferences(Preferences newPreferences, NotificationChain msgs) {
		Preferences old = preferences;
		preferences = newPreferences;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, PREFERENCES, old, newPreferences);
			// The first notification starts the chain, and later ones are added to it.
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Reached when the preferences leave this facet from the other side; it only clears the
		// field, without calling back into the preferences.
		if (featureID == PREFERENCES) {
			return basicSetPreferences(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case NAME:
			return getName();
		case SYMBOLIC_NAME:
			return getSymbolicName();
		case ELEMENTS:
			return getElements();
		case PREFERENCES:
			return getPreferences();
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case NAME:
			setName((String) newValue);
			return;
		case SYMBOLIC_NAME:
			setSymbolicName((String) newValue);
			return;
		case ELEMENTS:
			// Replaces the whole list, so the value must be a collection of EObjects; any other
			// value throws ClassCastException.
			getElements().clear();
			getElements().addAll((java.util.Collection<? extends EObject>) newValue);
			return;
		case PREFERENCES:
			setPreferences((Preferences) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case NAME:
			setName(null);
			return;
		case SYMBOLIC_NAME:
			setSymbolicName(null);
			return;
		case ELEMENTS:
			getElements().clear();
			return;
		case PREFERENCES:
			setPreferences(null);
			return;
		default:
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case NAME:
			return name != null;
		case SYMBOLIC_NAME:
			return symbolicName != null;
		case ELEMENTS:
			// An empty list counts as unset, the same as a list never made.
			return elements != null && !elements.isEmpty();
		case PREFERENCES:
			return preferences != null;
		default:
			return super.eIsSet(featureID);
		}
	}

	@Override
	public String toString() {
		// A proxy shows only the default text, without its names.
		if (eIsProxy()) {
			return super.toString();
		}
		return super.toString() + " (name: " + name + ", symbolicName: " + symbolicName + ")";
	}
}
