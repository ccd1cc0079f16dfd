package app.menu.handlers;

import java.util.List;

/**
 * A property page that lists dependencies and has some of them selected.
 */
public interface DependencyProvider {

    /** The selected dependencies. */
    List<?> getDependencies();
}
