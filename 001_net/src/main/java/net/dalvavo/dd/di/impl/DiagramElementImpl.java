/*
 * Stores the state shared by every diagram element: the presented model elements in a
 * non-containment list, the owned diagram elements in a containment list, and one contained style.
 * The typed accessors and the reflective eGet, eSet, eUnset and eIsSet switches use the same
 * feature IDs, which also tag every change notification. Both lists are created on first access,
 * and eIsSet treats a missing or empty list as unset. Subclasses number their own features from 3
 * upward and hand any other ID back to this class.
 */
package net.dalvavo.dd.di.impl;

import java.util.Collection;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Plain implementation of {@link DiagramElement}: the presented model elements and the owned
 * diagram elements are kept in two lists.
 */
public abstract class DiagramElementImpl extends MinimalEObjectImpl.Container implements DiagramElement {

	/**
	 * IDs 0 to 2 are used in notifications, the reflective switches and the inverse calls;
	 * subclasses start their own at 3, so these values must not shift.
	 */
	protected static final int MODEL_ELEMENTS = 0;

	protected static final int OWNED_ELEMENTS = 1;

	protected static final int STYLE = 2;

	protected EList<EObject> modelElements;

	protected EList<DiagramElement> ownedElements;

	protected Style style;

	protected DiagramElementImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return DIPackage.Literals.DIAGRAM_ELEMENT;
	}

	@Override
	public EList<EObject> getModelElements() {
		if (modelElements == null) {
			// A resolving list: proxies among the presented elements are resolved when read, and
			// adding an element here does not change its container.
			modelElements = new EObjectResolvingEList<>(EObject.class, this, MODEL_ELEMENTS);
		}
		return modelElements;
	}

	@Override
	public EList<DiagramElement> getOwnedObjects() {
		if (ownedElements == null) {
			// Containment list: adding an element here moves it out of its former container, and
			// its eContainer becomes this element, which getOwningElement reads.
			ownedElements = new EObjectContainmentEList<>(DiagramElement.class, this, OWNED_ELEMENTS);
		}
		return ownedElements;
	}

	@Override
	public DiagramElement getOwningElement() {
		EObject container = eContainer();
		return (container instanceof DiagramElement) ? (DiagramElement) container : null;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public void setStyle(Style newStyle) {
		// Setting the same style again changes nothing but still sends a SET notification with
		// equal old and new values.
		if (newStyle == style) {
			if (eNotificationRequired()) {
				eNotify(new ENotificationImpl(this, Notification.SET, STYLE, newStyle, newStyle));
			}
			return;
		}
		NotificationChain msgs = null;
		// Detaches the old style and attaches the new one, taking it from any previous container;
		// the negative feature ID marks a containment with no opposite reference. All
		// notifications gather in msgs and are sent together once the field is set.
		if (style != null) {
			msgs = ((InternalEObject) style).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - STYLE, null, msgs);
		}
		if (newStyle != null) {
			msgs = ((InternalEObject) newStyle).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - STYLE, null, msgs);
		}
		msgs = basicSetStyle(newStyle, msgs);
		if (msgs != null) {
			msgs.dispatch();
		}
	}

	/**
	 * Only assigns the field and queues the notification; callers handle containment and dispatch
	 * the chain.
	 */
	protected NotificationChain basicSetStyle(Style newStyle, NotificationChain msgs) {
		Style old = style;
		style = newStyle;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, STYLE, old, newStyle);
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
		// Called by EMF when a contained object leaves this element, for example when it moves to
		// another owner: the owned element is dropped from the list, or the style field is
		// cleared.
		if (featureID == OWNED_ELEMENTS) {
			return ((InternalEList<?>) getOwnedObjects()).basicRemove(otherEnd, msgs);
		}
		if (featureID == STYLE) {
			return basicSetStyle(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case MODEL_ELEMENTS:
			return getModelElements();
		case OWNED_ELEMENTS:
			return getOwnedObjects();
		case STYLE:
			return getStyle();
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case MODEL_ELEMENTS:
			// The new value must be a collection; it replaces the whole content of the list.
			getModelElements().clear();
			getModelElements().addAll((Collection<? extends EObject>) newValue);
			return;
		case OWNED_ELEMENTS:
			getOwnedObjects().clear();
			getOwnedObjects().addAll((Collection<? extends DiagramElement>) newValue);
			return;
		case STYLE:
			setStyle((Style) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case MODEL_ELEMENTS:
			getModelElements().clear();
			return;
		case OWNED_ELEMENTS:
			getOwnedObjects().clear();
			return;
		case STYLE:
			setStyle(null);
			return;
		default:
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case MODEL_ELEMENTS:
			return modelElements != null && !modelElements.isEmpty();
		case OWNED_ELEMENTS:
			return ownedElements != null && !ownedElements.isEmpty();
		case STYLE:
			return style != null;
		default:
			return super.eIsSet(featureID);
		}
	}
}
