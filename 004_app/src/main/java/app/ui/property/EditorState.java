package app.ui.property;

/**
 * The state of the property editors, which answer to the user only while the model can be
 * changed.
 */
public final class EditorState {

    private static final EditorState ACTIVE = new EditorState();

    private EditorState() {
    }

    /** The state of the editor the user works in. */
    public static EditorState activeEditor() {
        return ACTIVE;
    }

    /** True while the model can be changed: it is not read-only and no long task runs. */
    public boolean isEnabled() {
        return !AppContext.isReadOnly() && !AppContext.isBusy();
    }
}
