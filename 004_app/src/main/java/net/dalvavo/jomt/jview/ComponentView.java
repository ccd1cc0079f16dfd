package net.dalvavo.jomt.jview;

import app.ui.property.BehaviorBase;

/**
 * The model behind a property pane: the behaviour of its current tab.
 */
public interface ComponentView {

    BehaviorBase getModel();

    void setSize(int width, int height);

    /** Refreshes the current tab. */
    void selectTab();

    default BehaviorBase getBehavior() {
        return getModel();
    }
}
