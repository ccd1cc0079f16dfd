package app.menu.handlers;

import java.util.List;

/**
 * A property page that lists associations and has some of them selected.
 */
public interface AssociationProvider {

    /** The selected associations. */
    List<?> getAssociations();
}
