package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import app.ui.property.DockableView;

/**
 * Swing side of a view holding other views as tabs.
 */
public interface TabbedViewPeer extends ViewContext {

    void init();

    void addView(DockableView view);

    void removeView(DockableView view);

    void selectView(DockableView view);

    default void initialize() {
        init();
    }

    /** Selects the tab of a view just added. */
    default void addTab(DockableView view) {
        selectView(view);
    }

    default void attachPresenter(DockableView view) {
        addView(view);
    }

    default void detachPresenter(DockableView view) {
        removeView(view);
    }
}
