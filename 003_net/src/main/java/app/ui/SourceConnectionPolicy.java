package app.ui;

/**
 * The connection policy that lets a node be the source of a connection.
 */
public class SourceConnectionPolicy implements ConnectionPolicy {
}
