package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
/**
 * A dialog with a button row.
 */
public interface ButtonDialogView extends ViewContext {

    void buildUi();

    void removeButtonPanel();

    void show();

    default void initialize() {
        buildUi();
    }
}
