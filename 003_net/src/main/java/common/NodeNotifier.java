package common;

/**
 * The notifier of a node shape, whose edges can be anchored near its edges.
 */
public interface NodeNotifier {
}
