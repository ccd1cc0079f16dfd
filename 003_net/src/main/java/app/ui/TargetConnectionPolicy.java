package app.ui;

/**
 * The connection policy that lets a node be the target of a connection.
 */
public class TargetConnectionPolicy implements ConnectionPolicy {
}
