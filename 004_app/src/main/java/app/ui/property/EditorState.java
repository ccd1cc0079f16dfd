package app.ui.property;

/**
 * The state of the property editors, which answer to the user only while the model can be
 * changed.
 */
public final class EditorState {

    private static final EditorState ACTIVE = new EditorState();

    /** True while a property tab fills its fields from the model, whose events are then not the user's. */
    private boolean updating;

    private EditorState() {
    }

    /** The state of the editor the user works in. */
    public static EditorState activeEditor() {
        return ACTIVE;
    }

    /** Set by a property tab around filling its fields (BaseViewFactory.setUpdating). */
    void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * True while the model can be changed: it is not read-only, no long task runs and no property
     * tab fills its fields.
     */
    public boolean isEnabled() {
        return !updating && !AppContext.isReadOnly() && !AppContext.isBusy();
    }
}
