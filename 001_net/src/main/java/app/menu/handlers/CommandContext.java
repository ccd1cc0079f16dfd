package app.menu.handlers;

/**
 * A view opened for a command in a tab of the main window, such as a diagram comparison.
 */
public interface CommandContext {

    /** What the tab shows. */
    Object getView();

    /** The title of the tab. */
    String getTitle();

    /** The tool tip of the tab. */
    String getTooltip();

    /** The user interface the view belongs to. */
    Object getUI();

    /** The tab became the selected one. */
    void onActivated();

    /** Another tab became the selected one. */
    void onDeactivated();

    /** Closes the view and takes its tab away. */
    void remove();
}
