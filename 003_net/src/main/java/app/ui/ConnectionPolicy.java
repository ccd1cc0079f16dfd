package app.ui;

/**
 * How a diagram node takes part in connections: as the source or the target of a line drawn to
 * or from it. Nodes get their policies from the {@link Factory} their adapter factory serves.
 */
public interface ConnectionPolicy {

    /**
     * Makes the connection policy of a node; a new one on each call.
     */
    interface Factory {
        ConnectionPolicy create();
    }
}
