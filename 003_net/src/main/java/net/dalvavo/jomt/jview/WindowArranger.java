package net.dalvavo.jomt.jview;

import java.util.List;

/**
 * arrange receives its window list as an argument, separate from the windows registered through
 * addWindow and removeWindow.
 */
public interface WindowArranger {

    /**
     * The modes accepted by arrange.
     */
    enum ArrangeMode {HORIZONTAL, VERTICAL, TILE}

    /**
     * Arrange the windows according to the specified mode
     *
     * @param mode    TILE, horizontal or vertical
     * @param windows list of AbstractEditorViews to be arranged
     */
    void arrange(ArrangeMode mode, List<AbstractEditorView> windows);

    /**
     * @return true if windows are currently listed
     * @see #addWindow(AbstractEditorView)
     */
    boolean hasWindows();

    /**
     * Add a window to the list
     *
     * @param window the new window
     */
    void addWindow(AbstractEditorView window);

    /**
     * Remove a window from the list
     *
     * @param window the closed window
     */
    void removeWindow(AbstractEditorView window);

    /**
     * Set the window to active status
     *
     * @param window the selected window
     */
    void activateWindow(AbstractEditorView window);

    /**
     * Reduce all windows to a minimized state.
     */
    void minimizeAll();
}
