package app;

import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StructuralFeature;

/**
 * Helpers for slots of instance specifications.
 */
public final class SlotUtils {

	private SlotUtils() {
	}

	/**
	 * A slot is ignored when it names no usable defining feature: none is set, or it is an
	 * unresolved proxy.
	 */
	public static boolean isIgnored(Slot slot) {
		StructuralFeature feature = slot.getDefiningFeature();
		return feature == null || feature.eIsProxy();
	}
}
