package net.dalvavo.jomt.jview;

/**
 * Scrolls a mind-map editor to the topics a command created, as {@link ElementScroller} does.
 */
public class ViewScroller extends ElementScroller {

    public ViewScroller(DiagramRefresher view) {
        super(view);
    }
}
