package app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The features a diagram adds to its views: handlers registered under the type they serve.
 */
public class FeatureSet {

	private final Map<Class<?>, Object> registry = new ConcurrentHashMap<>();

	/**
	 * The registered handlers by type; a type with none maps to null.
	 */
	public Map<Class<?>, Object> getRegistry() {
		return registry;
	}
}
