package common;

/**
 * An item that a view shows and finds by position, such as the shape of a topic or the line of a
 * branch on a diagram canvas.
 */
public interface ViewItem {
}
