package app.menu.handlers;

/**
 * A selected presentation that gives the diagram item it shows.
 */
public interface ItemProvider {

    Object getItem();
}
