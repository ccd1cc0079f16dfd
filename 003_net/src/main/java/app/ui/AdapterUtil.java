package app.ui;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * Adapts objects with a given adapter factory.
 */
public final class AdapterUtil {

	private AdapterUtil() {
	}

	/**
	 * The adapter of the type the factory gives for the object; null when the factory is null or
	 * gives none.
	 */
	public static Object adapt(AdapterFactory adapterFactory, Object object, Object type) {
		if (adapterFactory == null || object == null) {
			return null;
		}
		return adapterFactory.adapt(object, type);
	}
}
