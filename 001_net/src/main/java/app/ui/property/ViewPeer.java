package app.ui.property;

/**
 * The toolkit side of a view: the object that shows an AbstractView on the screen.
 */
public interface ViewPeer {
}
