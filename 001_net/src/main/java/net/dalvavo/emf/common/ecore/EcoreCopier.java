package net.dalvavo.emf.common.ecore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Copies model objects with what they contain. References to objects outside the copied tree
 * keep pointing at the originals, unless a mapping for them is put in the copier before its
 * references are copied; proxies are resolved first. A subclass leaves objects out of the copy
 * through {@link #shouldCopy}.
 */
public class EcoreCopier extends EcoreUtil.Copier {

	private static final long serialVersionUID = 1L;

	public EcoreCopier() {
		super(true, true);
	}

	public EcoreCopier(boolean resolveProxies, boolean useOriginalReferences) {
		super(resolveProxies, useOriginalReferences);
	}

	/** Whether the object is copied; an object left out is not copied, nor what it contains. */
	protected boolean shouldCopy(EObject eObject) {
		return true;
	}

	/** The copy of the object; null for an object {@link #shouldCopy} leaves out. */
	@Override
	public EObject copy(EObject eObject) {
		return eObject == null || shouldCopy(eObject) ? super.copy(eObject) : null;
	}

	/** The copies of the objects {@link #shouldCopy} takes, in their order. */
	@Override
	public <T> Collection<T> copyAll(Collection<? extends T> eObjects) {
		Collection<T> result = new ArrayList<T>(eObjects.size());
		for (T object : eObjects) {
			@SuppressWarnings("unchecked")
			T copy = (T) copy((EObject) object);
			if (copy != null) {
				result.add(copy);
			}
		}
		return result;
	}

	/**
	 * Sets the references of every copy, one original and its copy at a time through
	 * {@link #copyCrossReferences}; a mapping put meanwhile serves the pairs after it.
	 */
	@Override
	public void copyReferences() {
		for (Map.Entry<EObject, EObject> entry : new ArrayList<Map.Entry<EObject, EObject>>(entrySet())) {
			copyCrossReferences(entry.getKey(), entry.getValue());
		}
	}

	/** Sets the copy's references that are not containments from those of the original. */
	protected void copyCrossReferences(EObject eObject, EObject copyEObject) {
		for (EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
			if (feature instanceof EReference && feature.isChangeable() && !feature.isDerived()
					&& !((EReference) feature).isContainment() && !((EReference) feature).isContainer()) {
				copyReference((EReference) feature, eObject, copyEObject);
			}
		}
	}
}
