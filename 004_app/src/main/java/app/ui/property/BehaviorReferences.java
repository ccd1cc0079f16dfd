package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The elements that call a behavior.
 */
public final class BehaviorReferences {

	private BehaviorReferences() {
	}

	/**
	 * The call behavior actions whose behavior is the given one, in the order found; empty for
	 * null.
	 */
	public static List<EObject> findReferencing(Behavior behavior) {
		List<EObject> result = new ArrayList<>();
		if (behavior == null) {
			return result;
		}
		for (EStructuralFeature.Setting setting : CrossReferenceUtil.getNonNavigableInverseReferences(behavior)) {
			if (setting.getEStructuralFeature() == UMLPackage.Literals.CALL_BEHAVIOR_ACTION__BEHAVIOR
					&& !result.contains(setting.getEObject())) {
				result.add(setting.getEObject());
			}
		}
		return result;
	}
}
