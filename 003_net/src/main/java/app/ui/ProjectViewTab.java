package app.ui;

/**
 * A panel shown as a tab of the project view; it reloads its element on its own terms.
 */
public interface ProjectViewTab {

    /**
     * Reloads the panel from the element it shows.
     */
    void refreshElement();
}
