package app.ui;

/**
 * A panel shown as a tab of the project view; it reloads its element on its own terms.
 */
public interface ProjectViewTab {

    /**
     * Reloads the panel from the element it shows.
     */
    void refreshElement();

    /**
     * Reloads the panel when the object concerns the element it shows; by default it reloads
     * whatever the object.
     */
    default void refreshWith(Object object) {
        refreshElement();
    }
}
