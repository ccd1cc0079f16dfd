package app.menu.handlers;

/**
 * The part of a diagram view that diagram-wide handlers (zoom, undo, select all) are offered for.
 */
import java.util.List;

public interface DiagramViewPart {

    /** The items of the part connected to the element (an element or an edge's element). */
    List<ItemProvider> getConnected(Object element);

    /** Readies the part once its diagram editor peer is built. */
    void prepare();
}
