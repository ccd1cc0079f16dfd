package common;

/**
 * How a change to the project's settings is made.
 */
public class ProjectOptions {
    private static final ProjectOptions DEFAULTS = new ProjectOptions(true);

    private final boolean undoable;

    private ProjectOptions(boolean undoable) {
        this.undoable = undoable;
    }

    /**
     * The usual options: the change can be undone.
     */
    public static ProjectOptions defaults() {
        return DEFAULTS;
    }

    public boolean isUndoable() {
        return undoable;
    }
}
