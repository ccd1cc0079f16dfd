/*
 * Adds a name and a root model element to a diagram element and treats the owned elements as the
 * diagram's top-level elements. getElements and getOwnedElements hand out the same live
 * containment list as getOwnedObjects, so an edit through any of them changes the diagram.
 * getDiagramElements walks that tree into a flat snapshot, and the reflective switches handle
 * features 3 and 4 before falling back to the diagram element features.
 */
package net.dalvavo.dd.di.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * Plain implementation of {@link Diagram}.
 */
public class DiagramImpl extends DiagramElementImpl implements Diagram {

	/**
	 * Numbering continues after the three diagram element features.
	 */
	protected static final int NAME = 3;

	protected static final int ROOT_ELEMENT = 4;

	protected String name;

	protected EObject rootElement;

	public DiagramImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return DIPackage.Literals.DIAGRAM;
	}

	/** The features after the root element, such as the owned styles, are kept reflectively. */
	@Override
	protected int eStaticFeatureCount() {
		return ROOT_ELEMENT + 1;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired()) {
			// A notification is sent even when the name is unchanged.
			eNotify(new ENotificationImpl(this, Notification.SET, NAME, oldName, name));
		}
	}

	@Override
	public EObject getRootElement() {
		// A proxy root element is resolved on first read and the field replaced, with a RESOLVE
		// notification; if it cannot be resolved, the proxy itself is returned.
		if (rootElement != null && rootElement.eIsProxy()) {
			EObject resolved = eResolveProxy((InternalEObject) rootElement);
			if (resolved != rootElement) {
				EObject old = rootElement;
				rootElement = resolved;
				if (eNotificationRequired()) {
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, ROOT_ELEMENT, old, rootElement));
				}
			}
		}
		return rootElement;
	}

	@Override
	public void setRootElement(EObject newRootElement) {
		EObject old = rootElement;
		rootElement = newRootElement;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, ROOT_ELEMENT, old, rootElement));
		}
	}

	@Override
	public EList<DiagramElement> getElements() {
		return getOwnedObjects();
	}

	@Override
	public EList<DiagramElement> getOwnedElements() {
		return getOwnedObjects();
	}

	@Override
	public List<DiagramElement> getDiagramElements() {
		// Depth-first, parents before children: a diagram owning A, which owns A1, and then B
		// gives [A, A1, B]. The unmodifiable list is a copy and does not follow later changes.
		List<DiagramElement> result = new ArrayList<>();
		collect(getOwnedObjects(), result);
		return Collections.unmodifiableList(result);
	}

	private static void collect(List<DiagramElement> elements, List<DiagramElement> result) {
		for (DiagramElement element : elements) {
			result.add(element);
			collect(element.getOwnedObjects(), result);
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case NAME:
			return getName();
		case ROOT_ELEMENT:
			// With resolve false the stored value is returned as it is, possibly still a proxy.
			return resolve ? getRootElement() : rootElement;
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case NAME:
			setName((String) newValue);
			return;
		case ROOT_ELEMENT:
			setRootElement((EObject) newValue);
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
		case ROOT_ELEMENT:
			setRootElement(null);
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
		case ROOT_ELEMENT:
			return rootElement != null;
		default:
			return super.eIsSet(featureID);
		}
	}

	@Override
	public String toString() {
		// A proxy keeps the inherited text, which shows its URI.
		return eIsProxy() ? super.toString() : getClass().getSimpleName() + " (name: " + name + ")";
	}
}
