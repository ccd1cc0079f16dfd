package app.menu.handlers;

/**
 * The part of a diagram view that diagram-wide handlers (zoom, undo, select all) are offered for.
 */
public interface DiagramViewPart {

    /** Readies the part once its diagram editor peer is built. */
    void prepare();
}
