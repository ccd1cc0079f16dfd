package app.ui.property;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;

/**
 * Inverse references of model elements.
 */
public final class CrossReferenceUtil {

	private CrossReferenceUtil() {
	}

	/**
	 * The settings of the objects that refer to the element through references that have no
	 * opposite, found through the cross-reference cache of the element's resource set.
	 */
	public static Collection<EStructuralFeature.Setting> getNonNavigableInverseReferences(EObject element) {
		return CacheAdapter.getInstance().getNonNavigableInverseReferences(element);
	}
}
