/*
 * Holds model-stored settings: a string-to-string map of entries, created lazily and contained by
 * this object, and an active facet with an explicit set flag. The typed accessors all read and
 * write text. getBoolean parses it, and getValue and setValue convert through an EDataType, so
 * every value ends up as a string entry. A null value removes its key.
 */
package net.dalvavo.model.extension.impl;

import java.util.Map;

import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Plain implementation of {@link Preferences}.
 */
public class PreferencesImpl extends MinimalEObjectImpl.Container implements Preferences {

	protected static final int ENTRIES = 0;

	protected static final int ACTIVE_FACET = 1;

	protected EMap<String, String> entries;

	protected String activeFacet;

	/**
	 * This flag tells apart a facet that was never set from one set to null. setActiveFacet(null)
	 * still leaves the feature set.
	 */
	protected boolean activeFacetSet;

	public PreferencesImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return ExtensionPackage.Literals.PREFERENCES;
	}

	@Override
	public EMap<String, String> getEntries() {
		// The map is created on first use with this object as owner and ENTRIES as feature, so its
		// entries are contained here. getStringValue reads the field directly, so a read never
		// creates it.
		if (entries == null) {
			entries = new EcoreEMap<>(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY,
					EStringToStringMapEntryImpl.class, this, ENTRIES);
		}
		return entries;
	}

	@Override
	public String getActiveFacet() {
		return activeFacet;
	}

	@Override
	public void setActiveFacet(String newActiveFacet) {
		String old = activeFacet;
		boolean oldSet = activeFacetSet;
		activeFacet = newActiveFacet;
		activeFacetSet = true;
		if (eNotificationRequired()) {
			// The last argument marks a change from unset to set, true only when the facet was not
			// set before.
			eNotify(new ENotificationImpl(this, Notification.SET, ACTIVE_FACET, old, activeFacet, !oldSet));
		}
	}

	protected void unsetActiveFacet() {
		String old = activeFacet;
		boolean oldSet = activeFacetSet;
		activeFacet = null;
		activeFacetSet = false;
		if (eNotificationRequired()) {
			// Here the last argument is true when the facet had been set, since unsetting then
			// changes its set state.
			eNotify(new ENotificationImpl(this, Notification.UNSET, ACTIVE_FACET, old, null, oldSet));
		}
	}

	@Override
	public String getStringValue(String key) {
		return entries == null ? null : entries.get(key);
	}

	@Override
	public void setStringValue(String key, String value) {
		if (value == null) {
			getEntries().removeKey(key);
		} else {
			getEntries().put(key, value);
		}
	}

	@Override
	public String getProperty(String key) {
		return getStringValue(key);
	}

	@Override
	public void setProperty(String key, String value) {
		setStringValue(key, value);
	}

	@Override
	public String getValue(String key) {
		return getStringValue(key);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String text = getStringValue(key);
		// The text is trimmed, then only "true" in any case counts as true: " TRUE " gives true,
		// while "yes" or "1" give false. The default applies only when the key is absent.
		return text == null ? defaultValue : Boolean.parseBoolean(text.trim());
	}

	@Override
	public Object getValue(String key, EDataType dataType, Object defaultValue) {
		String text = getStringValue(key);
		if (text == null) {
			return defaultValue;
		}
		// Any stored text, even text the data type may not accept, goes to the type's factory; the
		// default is used only when the key is absent.
		return EcoreUtil.createFromString(dataType, text);
	}

	@Override
	public void setValue(String key, EDataType dataType, Object value) {
		// A null value removes the key instead of storing converted text.
		setStringValue(key, value == null ? null : EcoreUtil.convertToString(dataType, value));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == ENTRIES) {
			// When an entry is removed from the map's side of the containment, the map drops it so
			// that the map and the containment stay in step.
			return ((InternalEList<?>) getEntries()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case ENTRIES:
			// coreType callers such as EMF's reflective and serialization code get the entry list;
			// other callers get a java.util.Map view.
			return coreType ? getEntries() : getEntries().map();
		case ACTIVE_FACET:
			return getActiveFacet();
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ENTRIES:
			// The map is cleared first, so the new value replaces all entries. A Map is copied in
			// by key, and any other value goes to the map's own Setting.set.
			getEntries().clear();
			if (newValue instanceof Map) {
				getEntries().putAll((Map<? extends String, ? extends String>) newValue);
			} else {
				((EStructuralFeature.Setting) getEntries()).set(newValue);
			}
			return;
		case ACTIVE_FACET:
			setActiveFacet((String) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case ENTRIES:
			// The map object is kept but emptied, so eIsSet then reports the entries as unset.
			getEntries().clear();
			return;
		case ACTIVE_FACET:
			unsetActiveFacet();
			return;
		default:
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ENTRIES:
			// An empty map counts as unset, so EMF's serializers skip it just as if it were never
			// created.
			return entries != null && !entries.isEmpty();
		case ACTIVE_FACET:
			return activeFacetSet;
		default:
			return super.eIsSet(featureID);
		}
	}
}
