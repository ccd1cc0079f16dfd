package app.menu.handlers;

/**
 * A row of the property panel: what it shows.
 */
public interface PropertyModel {

    /** The object the row is about. */
    Object getModel();
}
