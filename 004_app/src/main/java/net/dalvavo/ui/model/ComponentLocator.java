package net.dalvavo.ui.model;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the one component of each kind the application shows, such as its project view.
 */
public class ComponentLocator {

	private static final Logger LOG = LoggerFactory.getLogger(ComponentLocator.class);

	public static final ComponentLocator instance = new ComponentLocator();

	private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

	/**
	 * Makes the component the one found for its class and for the given type.
	 */
	public <T> void register(Class<T> type, T component) {
		components.put(type, component);
	}

	/**
	 * Forgets the component as the one found for the type, so that the next lookup makes a new
	 * one; another component registered for the type stays.
	 */
	public void unregister(Class<?> type, Object component) {
		components.remove(type, component);
	}

	/**
	 * The component registered for the type. Without one, a component of the type is made with
	 * its public constructor without arguments and kept; null when the type has none.
	 */
	public Object lookup(Class<?> type) {
		Object component = components.get(type);
		if (component != null) {
			return component;
		}
		synchronized (this) {
			component = components.get(type);
			if (component == null) {
				try {
					Constructor<?> constructor = type.getConstructor();
					component = constructor.newInstance();
					components.put(type, component);
				} catch (NoSuchMethodException e) {
					LOG.warn("No component registered for {}", type.getName());
				} catch (ReflectiveOperationException | RuntimeException e) {
					LOG.error("Cannot create the component {}", type.getName(), e);
				}
			}
			return component;
		}
	}
}
