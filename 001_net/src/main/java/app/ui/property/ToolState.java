package app.ui.property;

/**
 * What the tools of a diagram canvas are doing at the moment, as the tool manager reports it.
 */
public enum ToolState {
    /** No tool is at work. */
    IDLE,
    /** A tool is at work (a drag or an edit is under way). */
    ACTIVE
}
