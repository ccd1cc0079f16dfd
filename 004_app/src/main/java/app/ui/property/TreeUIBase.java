package app.ui.property;

/**
 * The Swing peer of a tree view. The view it serves is kept in {@link #view}.
 */
public class TreeUIBase extends PresentationContext implements TreePeer {

    /** The view this peer shows; set by that view. */
    protected Object view;
}
