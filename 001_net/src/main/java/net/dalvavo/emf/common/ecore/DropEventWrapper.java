package net.dalvavo.emf.common.ecore;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A copier that leaves out the objects {@link #shouldCopy(EObject)} refuses (and what they
 * contain), and copies the references of each copied object in {@link #copyCrossReferences}.
 */
public class DropEventWrapper extends EcoreUtil.Copier {

	private static final long serialVersionUID = 1L;

	public DropEventWrapper(boolean resolveProxies, boolean useOriginalReferences) {
		super(resolveProxies, useOriginalReferences);
	}

	/** Whether the object is copied; every object is by default. */
	protected boolean shouldCopy(EObject eObject) {
		return true;
	}

	@Override
	protected EObject createCopy(EObject eObject) {
		return shouldCopy(eObject) ? super.createCopy(eObject) : null;
	}

	/** Copies the references of each object copied so far, one object after the other. */
	@Override
	public void copyReferences() {
		for (Map.Entry<EObject, EObject> entry : new ArrayList<>(entrySet())) {
			if (entry.getKey() != entry.getValue()) {
				copyCrossReferences(entry.getKey(), entry.getValue());
			}
		}
	}

	/** Copies the references of the object that are not containments to its copy. */
	protected void copyCrossReferences(EObject eObject, EObject copyEObject) {
		for (EReference eReference : eObject.eClass().getEAllReferences()) {
			if (!eReference.isContainment() && !eReference.isContainer() && eReference.isChangeable()
					&& !eReference.isDerived() && eObject.eIsSet(eReference)) {
				copyReference(eReference, eObject, copyEObject);
			}
		}
	}
}
