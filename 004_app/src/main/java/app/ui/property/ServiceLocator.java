package app.ui.property;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the services registered with the {@link ServiceLoader}.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    /**
     * The first registered provider of the service, or null when none is registered.
     */
    public static <T> T get(Class<T> service) {
        Iterator<T> providers = ServiceLoader.load(service, ServiceLocator.class.getClassLoader()).iterator();
        return providers.hasNext() ? providers.next() : null;
    }
}
