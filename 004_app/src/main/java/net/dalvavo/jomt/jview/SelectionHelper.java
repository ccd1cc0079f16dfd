/*
 * Returns the current project selection. It reads the search view's component when the search view
 * is active and otherwise uses the project view's own selection.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.ComponentHolder4;

import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jomt.jview.swing.PaneWrapper;

public class SelectionHelper {
    public static SelectionResult getSelection() {
        if (AppContext.diagramView
                .getProjectView().getActiveView() instanceof SearchView) {
            // special case
            return selectionFromView(AppContext.diagramView
                    .getProjectView()
                    .getSearchSelection());
        } else {
            return AppContext.diagramView
                    .getProjectView().getSelection();
        }
    }

    /**
     * Returns null unless the controller is a PaneWrapper around a RepaintTarget, which is the
     * shape ProjectView.getSearchSelection builds.
     */
    protected static SelectionResult selectionFromView(
            PaneController view) {

        if (view instanceof PaneWrapper) {
            Object c = ((PaneWrapper) view).getComponent();
            if (c instanceof RepaintTarget) {
                var model = ((RepaintTarget) c).getHandle();
                return ComponentHolder4
                        .selectionOf(model);
            }
        }

        return null;
    }

}
