/*
 * Runs the current project's undo and restores the editor around it. Beforehand it stops any
 * property cell edit, saves and clears the selection, and notes the object selected in the
 * property view. The undo runs in an undo transaction, with change notification and automatic
 * diagram update turned off and the undo flags turned on. Afterwards it reselects what it can and
 * schedules a diagram refresh. The outer finally restores the shared flags and the busy state on
 * every path, early returns included.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import app.menu.handlers.DiagramPresenter;
import app.menu.handlers.EditSession;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.ModelChangeDispatcher;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyPanel;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.project.Project;
import net.dalvavo.jmodel.impl.ChangeSupport;
import net.dalvavo.jmodel.impl.ModelUndoSupport;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.UndoNotifier;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.PropertyView;

import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(UndoCommand.class);

    /**
     * Public and static, so other code can tell an undo is in progress. It is set just before the
     * undo runs and cleared in the outer finally.
     */
    public static boolean undoing = false;

    @Override
    public void execute() {
        AppContext.BUSY_STATE.enter();
        final Project project = ProjectHolder.INSTANCE.getCurrentProject();
        try {
            final DiagramView diagramView;
            EditSession session = null;
            List diagramElements = null;
            if (AppContext.EDITING.getPropertyEditor() != null) {
                // Stopping the cell editor settles any property edit still in progress before the
                // model changes underneath it.
                AppContext.EDITING.getPropertyEditor().getCellEditor().stopEditing();
            }
            EObject currentEObject = findCurrentObject();
            if (!AppContext.isHeadless()) {
                EditorTab tab = AppContext.EDITING.getCurrentEditorTab();
                if (tab != null) {
                    if (tab instanceof DiagramView) {
                        diagramView = (DiagramView) tab;
                        // The selected diagram elements are saved before the selection is cleared,
                        // so they can be selected again in whichever diagram view is current after
                        // the undo.
                        diagramElements = diagramView.getDiagramWidget().getSelectedElements();
                        diagramView.getDiagramWidget().clearSelection();
                        diagramView.getEditController().cancel();
                        AppContext.EDIT_MODE.setActive(false);
                        session = diagramView.getEditorPane().getEditSession();
                    } else {
                        tab.clearSelection();
                    }
                }
            }
            if (project == null) {
                ErrorUtil.logError("UndoCommand#execute(): current project = null.");
                return;
            }
            if (!project.canUndo()) {
                return;
            }
            boolean autoUpdate = false;
            // Automatic update is switched off only for a DiagramPresenter session. Its earlier
            // value is restored in the inner finally, even when the undo throws.
            if (session != null && session instanceof DiagramPresenter) {
                autoUpdate = session.isAutoUpdate();
                session.setAutoUpdate(false);
            }
            project.transaction.beginUndoTransaction();
            undoing = true;
            // ChangeSupport notification stays off until the outer finally, whereas the
            // ModelUndoSupport flag is already reset in the inner finally.
            ChangeSupport.notificationEnabled = false;
            ModelUndoSupport.setUndoing(true);
            try {
                project.undo();
                UndoNotifier.afterUndo(AppContext2.CONTEXT, project.transaction);
                FontUtil.reload();
                ModelChangeDispatcher.getInstance().dispatch(project.transaction);
                // The transaction is ended only after the notifier, the font reload and the change
                // dispatch have all been given it.
                project.transaction.endTransaction();
            } finally {
                ModelUndoSupport.setUndoing(false);
                if (session != null && session instanceof DiagramPresenter) {
                    session.setAutoUpdate(autoUpdate);
                }
            }
            if (!AppContext.isHeadless()) {
                DiagramView diagramViewAfterUndo = AppContext.EDITING.getCurrentDiagramView();
                if (diagramViewAfterUndo != null && diagramElements != null) {
                    diagramViewAfterUndo.getDiagramWidget().select(diagramElements);
                }
                EObject eObjectAfterUndo = findCurrentObject();
                // The property selection is restored only when the same object, compared by
                // identity, is selected both before and after the undo.
                if (eObjectAfterUndo == currentEObject) {
                    AppContext.EDITING.select(eObjectAfterUndo);
                }
                BackgroundRunner.runLater(() -> {
                    refreshDiagramView();
                });
            }
        } catch (Exception me) {
            project.transaction.abortTransaction();
            ErrorReporter.report(me);
        } finally {
            ChangeSupport.notificationEnabled = true;
            AppContext.BUSY_STATE.exit();
            undoing = false;
        }
    }

    /**
     * Acts on whatever diagram view is current when the deferred task runs, and does nothing if
     * there is none.
     */
    private void refreshDiagramView() {
        DiagramView view = AppContext.EDITING.getCurrentDiagramView();
        if (view != null) {
            view.diagramViewChanged(null);
            view.updateView(true);
        }
    }

    /**
     * Walks from the project view to the property view to the property panel, returning null as
     * soon as any of them is missing.
     */
    private EObject findCurrentObject() {
        ProjectView frame = AppContext.EDITING.getProjectView();
        if (frame == null) {
            return null;
        }
        PropertyView treeView = frame.getPropertyView();
        if (treeView == null) {
            return null;
        }
        PropertyPanel selectedModelHolder = treeView.getPropertyPanel();
        if (selectedModelHolder == null) {
            return null;
        }
        return selectedModelHolder.getSelectedObject();
    }
}
