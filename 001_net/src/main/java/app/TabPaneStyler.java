package app;

import javax.swing.JTabbedPane;

/**
 * Gives a tabbed pane of the program the look of the others: its tabs scroll in one row instead
 * of wrapping, and clicking a tab does not take the focus from the editor.
 */
public class TabPaneStyler {

    private final JTabbedPane tabPane;

    public TabPaneStyler(JTabbedPane tabPane) {
        this.tabPane = tabPane;
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabPane.setFocusable(false);
    }
}
