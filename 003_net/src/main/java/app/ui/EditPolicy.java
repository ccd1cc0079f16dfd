package app.ui;

/**
 * A part of the behaviour of a diagram node while it is edited (selecting, moving, resizing,
 * editing its label). Nodes get their policies from the {@link Factory} their adapter factory
 * serves.
 */
public interface EditPolicy {

    /**
     * Makes the edit policy of a node; a new one on each call.
     */
    interface Factory {
        EditPolicy create();
    }
}
