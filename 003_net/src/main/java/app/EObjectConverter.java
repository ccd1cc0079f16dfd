package app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Turns an object into an instance of a subclass of its class: the state of the source moves into
 * the target, which then takes the source's place in its container or resource.
 */
public final class EObjectConverter {

	private EObjectConverter() {
	}

	/**
	 * Moves every stored feature value of source into target and puts target where source was.
	 * The target's class must have all features of the source's class (a subclass). Contained
	 * children move with their lists, so they are no longer held by the source.
	 *
	 * @return the target
	 */
	@SuppressWarnings("unchecked")
	public static EObject convert(EObject source, EObject target) {
		if (!source.eClass().isSuperTypeOf(target.eClass())) {
			throw new IllegalArgumentException(
					"'" + target.eClass().getName() + "' is not a subclass of '" + source.eClass().getName() + "'");
		}
		for (EStructuralFeature feature : source.eClass().getEAllStructuralFeatures()) {
			if (!feature.isChangeable() || feature.isDerived() || isContainerFeature(feature)
					|| !source.eIsSet(feature)) {
				continue;
			}
			Object value = source.eGet(feature, false);
			if (feature.isMany()) {
				// A copy first: moving contained values empties the source list while iterating.
				List<Object> values = new ArrayList<>((EList<Object>) value);
				((EList<Object>) target.eGet(feature, false)).addAll(values);
			} else {
				target.eSet(feature, value);
			}
		}
		EcoreUtil.replace(source, target);
		return target;
	}

	/**
	 * The reference to the container is set by the containment list, not copied.
	 */
	private static boolean isContainerFeature(EStructuralFeature feature) {
		return feature instanceof EReference && ((EReference) feature).isContainer();
	}
}
