package net.dalvavo.jomt.jview;

import app.ui.ViewContext;

/**
 * Gives access to the model elements behind the current selection.
 */
public interface SelectionProvider extends ViewContext {

    /**
     * @return
     *         model elements that are directly selected
     */
    public Object[] getSelectedModels();

    /**
     * @return
     *         model elements of the whole selection
     */
    public Object[] getAllSelectedModels();
}
