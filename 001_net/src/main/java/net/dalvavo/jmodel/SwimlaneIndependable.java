package net.dalvavo.jmodel;

/**
 * A presentation that may or may not be bound to the swimlanes (activity partitions) it lies in.
 */
public interface SwimlaneIndependable {

    /** True when the presentation moves on its own, not with the swimlanes. */
    boolean isSwimlaneIndependent();

    /** True when the presentation joins none of the swimlanes it lies over, as a parameter node on the frame. */
    boolean isIndependent();
}
