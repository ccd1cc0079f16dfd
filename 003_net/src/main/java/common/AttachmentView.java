package common;

/**
 * The view of an item attached to a node, placed beside or on it: its size and its depth among
 * the node's views.
 */
public interface AttachmentView {

    double getWidth();

    double getHeight();

    /** Smaller depths are drawn in front. */
    void setDepth(int depth);
}
