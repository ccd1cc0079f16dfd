package app.menu.handlers;

/**
 * Whether the open project has changes that are not written out yet.
 */
public class ProjectState {
    private volatile boolean dirty;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Saved is the opposite of dirty: false marks the project as changed. */
    public void setSaved(boolean saved) {
        setDirty(!saved);
    }
}
