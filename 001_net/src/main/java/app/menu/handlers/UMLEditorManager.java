package app.menu.handlers;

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

    /** The editors open now, in the order they were opened. */
    public List<Object> getOpenEditors() {
        return DiagramHolder.editorRegistry.getEditors();
    }

    /** The view of the open project; null before the main window is up. */
    public ProjectView getProjectView() {
        return AppContext.EDITING == null ? null : AppContext.EDITING.getProjectView();
    }
}
