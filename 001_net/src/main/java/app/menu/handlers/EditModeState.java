package app.menu.handlers;

/**
 * Whether a text of a diagram is being edited in place. Commands that change the model switch
 * it off, so that no edit goes on over the changed model.
 */
public class EditModeState {
    private volatile boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    /** As setActive: false ends the edit in place. */
    public void setModified(boolean modified) {
        setActive(modified);
    }
}
