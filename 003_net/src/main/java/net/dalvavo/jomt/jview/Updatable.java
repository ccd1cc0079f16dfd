package net.dalvavo.jomt.jview;

import app.ui.ModelProvider;

/**
 * A model provider whose view can be refreshed and whose changes can be applied.
 */
public interface Updatable extends ModelProvider {
    public void refreshView();

    public void applyChanges();
}
