package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import app.ui.property.AppContext;
import app.ui.property.DiagramHolder;
import net.dalvavo.jomt.jview.ProjectView;

/**
 * The editors of the open project as a whole: the open editors, the project view, and an update
 * bracket during which the editors hear no model events (such as while pages are prepared for
 * printing). Brackets nest; events resume when the outermost one ends.
 */
public final class UMLEditorManager {

    /** The manager of the running application. */
    public static final UMLEditorManager instance = new UMLEditorManager();

    private int updateDepth;

    private boolean suppressedBefore;

    private UMLEditorManager() {
    }

    /** Starts an update: the editors hear no events until the matching {@link #endUpdate()}. */
    public synchronized void beginUpdate() {
        if (updateDepth++ == 0) {
            suppressedBefore = DiagramHolder.suppressEvents;
            DiagramHolder.suppressEvents = true;
        }
    }

    /** Ends an update; the outermost end restores the events as they were before it began. */
    public synchronized void endUpdate() {
        if (updateDepth == 0) {
            return;
        }
        if (--updateDepth == 0) {
            DiagramHolder.suppressEvents = suppressedBefore;
        }
    }

    /** The tabs of the editors open now (a diagram editor's is its diagram view); none before the main window is up. */
    public List<Object> getOpenEditors() {
        return AppContext.EDITING == null ? new ArrayList<Object>() : new ArrayList<Object>(AppContext.EDITING.getEditorTabs());
    }

    /** The view of the open project; null before the main window is up. */
    public ProjectView getProjectView() {
        return AppContext.EDITING == null ? null : AppContext.EDITING.getProjectView();
    }
}
