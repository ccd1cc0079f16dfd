package core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;

/**
 * Finds the relationships that point at a use case from other use cases.
 */
public final class UseCaseUtil {

	private UseCaseUtil() {
	}

	/**
	 * The includes whose addition is the use case, that is, the includes of the use cases that
	 * include it.
	 */
	public static List<Include> getIncludedBy(UseCase useCase) {
		List<Include> result = new ArrayList<>();
		for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(useCase)) {
			if (setting.getEStructuralFeature() == UMLPackage.Literals.INCLUDE__ADDITION
					&& setting.getEObject() instanceof Include && !result.contains(setting.getEObject())) {
				result.add((Include) setting.getEObject());
			}
		}
		return result;
	}

	/**
	 * The extends whose extended case is the use case.
	 */
	public static List<Extend> getExtendedBy(UseCase useCase) {
		List<Extend> result = new ArrayList<>();
		for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(useCase)) {
			if (setting.getEStructuralFeature() == UMLPackage.Literals.EXTEND__EXTENDED_CASE
					&& setting.getEObject() instanceof Extend && !result.contains(setting.getEObject())) {
				result.add((Extend) setting.getEObject());
			}
		}
		return result;
	}
}
