package common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ModelManager;

/**
 * Keeps the main window's menu bar and tool bar, and gives the menu items of the application model
 * that the menu bar shows.
 */
public class MenuManager {
    private JMenuBar menuBar;
    private JToolBar toolBar;

    /**
     * @return the menu items of the application model's own context; the items of its child
     *         contexts are the popup menus of their views and editors. Empty while no application
     *         is loaded
     */
    public List<AMenuItem> getMenuDefinitions() {
        AApplication application = ModelManager.INSTANCE.getApplication();
        if (application == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(application.getMenuItems());
    }

    public void setMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * Lays out and repaints both bars, after their items changed.
     */
    public void refresh() {
        if (menuBar != null) {
            menuBar.revalidate();
            menuBar.repaint();
        }
        if (toolBar != null) {
            toolBar.revalidate();
            toolBar.repaint();
        }
    }
}
