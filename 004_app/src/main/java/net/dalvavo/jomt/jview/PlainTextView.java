package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.ListView;
import net.dalvavo.golf.widget.TextWidget;
import net.dalvavo.golf.widget.TreeView;

/**
 * Swing side of a plain text view.
 */
public interface PlainTextView extends ViewContext {

    void buildUi();

    /** Switches the character encoding the text is shown in. */
    void toggleEncoding();

    void updateUI();

    TextWidget getTextView();

    DialogWidget getDialogView();

    default void initialize() {
        buildUi();
    }

    default void reset() {
        toggleEncoding();
    }

    default TreeView getTreeView() {
        return (TreeView) getTextView();
    }

    default ListView getListView() {
        return (ListView) getDialogView();
    }
}
