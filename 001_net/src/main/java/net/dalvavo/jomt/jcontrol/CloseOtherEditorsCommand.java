/*
 * Closes every open editor tab except the active one, doing nothing when there is no editing
 * context or no active editor.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CloseOtherEditorsCommand extends AbstractCommand {

    @Override
    public void execute() {
        if (AppContext.EDITING == null) {
            return;
        }

        try {
            EditorTab activeEditor = AppContext.EDITING.getActiveEditor();
            if (activeEditor == null) {
                return;
            }

            closeEditors(getOtherEditors(activeEditor));

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    protected void closeEditors(List<EditorTab> editors) {
        for (EditorTab editor : editors) {
            AppContext.EDITING.closeTab(editor);
        }
    }

    /**
     * Builds a separate list of every tab other than selected, compared by identity, so
     * closeEditors walks this copy rather than the editor tab list itself while closing.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List<EditorTab> getOtherEditors(EditorTab selected) {
        List<EditorTab> tabs = new ArrayList<EditorTab>();
        for (EditorTab tab : (List<EditorTab>) (List) AppContext.EDITING.getEditorTabs()) {
            if (tab != selected) {
                tabs.add(tab);
            }
        }
        return tabs;
    }
}
