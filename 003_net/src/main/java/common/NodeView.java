package common;

/**
 * The view of a node that attachments (such as ports and notes) are placed around: its bounds in
 * world coordinates.
 */
public interface NodeView {

    double getX();

    double getY();

    double getWidth();

    double getHeight();
}
