package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Questions asked of model objects around deleting them.
 */
public final class EcoreHelper {

	private EcoreHelper() {
	}

	/**
	 * True when the object is no longer in the model of the editing domain: it was removed from
	 * its resource, or its resource is not in the domain's resource set.
	 */
	public static boolean isDeleted(EditingDomain domain, Object object) {
		if (!(object instanceof EObject)) {
			return false;
		}
		EObject eObject = (EObject) object;
		if (eObject.eIsProxy() || eObject.eResource() == null) {
			return true;
		}
		return domain != null && domain.getResourceSet() != null
				&& eObject.eResource().getResourceSet() != domain.getResourceSet();
	}

	/**
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(Object object) {
		return object instanceof EObject && ModelUtil.isReadOnly((EObject) object);
	}
}
