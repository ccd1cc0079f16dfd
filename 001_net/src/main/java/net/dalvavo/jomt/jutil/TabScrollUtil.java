/*
 * Swing helpers for the main view's editor tabs and side panels. findHiddenTabs gets the editor
 * JTabbedPane from the current main view, finds its scroll viewport by component name, maps each
 * tab's bounds into view coordinates and reports the indexes of tabs not at least 90% visible by
 * width. It also makes sure one DetailPanelListener is registered on that viewport, disables it
 * during the check and enables it only when some tab is hidden. The panel getters cast the main
 * view's containers to their Swing components.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.AppContext;
import app.menu.handlers.EditorContainer;
import common.PanelContainer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

import net.dalvavo.jomt.jview.MainView;
import net.dalvavo.jomt.jview.swing.DetailPanelListener;

public class TabScrollUtil {

    /**
     * Share of a tab's width that must lie inside the view rectangle for the tab to count as
     * shown.
     */
    private static final double VISIBLE_RATIO = 0.9;

    public static JViewport getScrollableViewport(JTabbedPane pane) {
        for (Component comp : pane.getComponents()) {
            // The viewport is found only by this component name; a pane without a child of that
            // name gives null.
            if ("TabbedPane.scrollableViewport".equals(comp.getName())) {
                return (JViewport) comp;
            }
        }
        return null;
    }

    /**
     * Returns a raw list of Integer tab indexes, empty when there is no current pane or no scroll
     * viewport.
     */
    public static List findHiddenTabs() {
        List hiddenTabs = new ArrayList();
        JTabbedPane pane = getCurrentTabbedPane();
        JViewport viewport = pane == null ? null : getScrollableViewport(pane);
        if (viewport != null) {
            DetailPanelListener listener = findTabListener(viewport);
            if (listener == null) {
                // Created only when the viewport has no DetailPanelListener yet, so repeated calls
                // reuse one listener.
                listener = new DetailPanelListener();
                viewport.addChangeListener(listener);
            }
            listener.setEnabled(false);
            Rectangle viewRect = viewport.getViewRect();
            for (int i=0; i < pane.getTabCount(); i++) {
                Rectangle rect = pane.getBoundsAt(i);
                rect = toViewCoordinates(rect, viewport);
                // Example: view rectangle from x 0 to 500 and a tab from x 460 to 560 (width 100)
                // overlap by 40, which is not more than 90, so the tab is listed as hidden.
                if (!viewRect.intersects(rect) || !isMostlyVisible(viewRect, rect)) {
                    if (!hiddenTabs.contains(i)) {
                        hiddenTabs.add(i);
                    }
                }
            }
            if (!hiddenTabs.isEmpty()) {
                // When every tab fits, the listener is left disabled.
                listener.setEnabled(true);
            }
        }
        return hiddenTabs;
    }

    public static DetailPanelListener findTabListener(JViewport viewport) {
        ChangeListener[] listeners = viewport.getChangeListeners();
        for (int i=0; i < listeners.length; i++) {
            ChangeListener listener = listeners[i];
            if (listener instanceof DetailPanelListener) {
                // The first DetailPanelListener among the viewport's listeners is the one
                // returned.
                return (DetailPanelListener) listener;
            }
        }
        return null;
    }

    public static JTabbedPane getCurrentTabbedPane() {
        MainView view = AppContext.EDITING.getMainView();
        if (view != null) {
            // The casts require the editor container to be an EditorContainer whose component is a
            // JTabbedPane; any other type throws ClassCastException.
            EditorContainer container = (EditorContainer) view.getEditorContainer();
            return (JTabbedPane) container.getComponent();
        }
        return null;
    }

    private static Rectangle toViewCoordinates(Rectangle rect, JViewport viewport) {
        Point location   = viewport.getLocation();
        Point viewOrigin = viewport.getViewPosition();

        // Subtracting the viewport's location makes the rectangle relative to the viewport, and
        // adding the view position moves it into the scrolled view's space. Example: tab x 120,
        // viewport at x 20, view scrolled to x 300 gives 120 - 20 + 300 = 400. The passed
        // rectangle itself is changed.
        rect.x -= location.x;
        rect.x += viewOrigin.x;
        rect.y -= location.y;
        rect.y += viewOrigin.y;
        return rect;
    }

    private static boolean isMostlyVisible(Rectangle viewRect, Rectangle rect) {
        Rectangle intersection = viewRect.intersection(rect);
        // Only widths are compared; height plays no part.
        double visibility = intersection.getWidth();
        double tabWidth = rect.getWidth();
        return visibility > tabWidth * VISIBLE_RATIO;
    }

    public static JPanel getFirstPanel() {
        // None while the main view is being made (the editing context follows it).
        MainView view = AppContext.EDITING == null ? null : AppContext.EDITING.getMainView();
        if (view != null) {
            PanelContainer container = (PanelContainer) view.getFirstPanelContainer();
            return (JPanel) container.getComponent();
        }
        return null;
    }

    public static JPanel getSecondPanel() {
        MainView view = AppContext.EDITING.getMainView();
        if (view != null) {
            PanelContainer container = (PanelContainer) view.getSecondPanelContainer();
            return (JPanel) container.getComponent();
        }
        return null;
    }

    public static boolean containsPanel(JPanel container, JPanel panel) {
        // Checks direct children only.
        return Arrays.asList(container.getComponents()).contains(panel);
    }

}
