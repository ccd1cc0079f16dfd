package net.dalvavo.emf.common.ecore;

import java.util.Comparator;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;

/**
 * Orders model objects by their IDs, so that a set of objects is always handled in the same
 * order.
 */
public final class EcoreIdSupport {

	private EcoreIdSupport() {
	}

	/**
	 * The ID of an object, as {@link EcoreIds#getID(EObject)} gives it; an object without one gives
	 * the empty string.
	 */
	public static Function<EObject, String> getIdFunction() {
		return object -> {
			String id = EcoreIds.getID(object);
			return id == null ? "" : id;
		};
	}

	/**
	 * Compares objects by their IDs.
	 */
	public static Comparator<EObject> comparator() {
		return Comparator.comparing(getIdFunction());
	}
}
