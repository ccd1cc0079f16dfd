package net.dalvavo.jomt.jview;

/**
 * The diagram chosen in the diagram tabs.
 */
public interface DiagramSelection {

    /** The diagram chosen; null when none is. */
    Object getTarget();

    /** Forgets the choice. */
    void clear();
}
