/*
 * Redoes the last undone change of the current project while keeping the editor consistent. Before
 * the redo it saves and clears the diagram selection, stops inline editing, marks the project
 * unsaved and disables a DiagramPresenter edit session. The redo itself runs with transaction
 * control and drop events suspended, between beginUndoRedo and endTransaction. Afterwards it
 * restores the selection and the selected model, schedules a view refresh and fires MODEL_UPDATE,
 * all while the busy indicator runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.CommandEvents;
import app.menu.handlers.DiagramPresenter;
import app.menu.handlers.EditSession;
import app.ElementPresenter;
import app.menu.handlers.ErrorUtil;
import app.ModelChangeNotifier;
import app.menu.handlers.ProjectHolder;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jomt.jutil.DropEventWrapper;
import net.dalvavo.jmodel.impl.TransactionControl;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.EventNotifier;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.ModelViewer;
import net.dalvavo.jomt.jview.ViewerHolder;

import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedoCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(RedoCommand.class);

    @Override
    public void execute() {
        AppContext.BUSY_INDICATOR.start();

        try {
            ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
            EditSession session = null;
            List selection = null;
            // While restarting, editor state is left alone, so selection and session stay null.
            if (!AppContext.isRestarting()) {
                final EditorTab editorTab = AppContext.EDITING.getCurrentEditorTab();
                if (editorTab != null) {
                    if (editorTab instanceof DiagramView) {
                        DiagramView diagramTab = (DiagramView) editorTab;
                        // Saved before clearing so that it can be restored once the redo finishes.
                        selection = diagramTab.getSelectionHandler().getSelection();
                        diagramTab.getSelectionHandler().clearSelection();
                        diagramTab.getEditController().stopEditing();
                        AppContext.PROJECT.setSaved(false); // 新規生成/保存済み に関わらず、modifiedに
                        session = diagramTab.getEditorPanel().getEditSession();
                    }
                    else {
                        editorTab.deselectAll();
                    }
                }
            }

            // Editor state has already been changed by the time this null check runs.
            if (model == null) {
                AppContext.BUSY_INDICATOR.stop();
                ErrorUtil.warn("RedoCommand#execute(): current project = null.");
                return;
            }
            // With nothing to redo, control skips to the MODEL_UPDATE event, which still fires.
            if (model.canRedo()) {
                boolean flag = false;
                // The previous enabled state is kept in flag so the finally block can restore it.
                if (session != null && session instanceof DiagramPresenter) {
                    flag = session.isEnabled();
                    session.setEnabled(false);
                }
                // Captured before the redo for an identity comparison afterwards.
                EObject currentObj = findCurrentEObject();
                model.modelTransaction.beginUndoRedo();
                try {
                    TransactionControl.enabled = false; // トランザクション制御を一時無効にする
                    DropEventWrapper.setSuspended(true); // 再描画を停止
                    try {
                        model.redo();
                    } finally {
                        // Restored even if redo throws, because this static flag is shared across
                        // the application.
                        TransactionControl.enabled = true;
                    }
                    // Skipped when redo throws, though the outer finally still ends the
                    // transaction.
                    FontUtil.updateFonts();
                    ModelChangeNotifier.getInstance().notifyChanged(model.modelTransaction);
                } finally {
                    // Ends the undo/redo transaction, resumes drop events and then restores the
                    // session, all even when redo fails.
                    model.modelTransaction.endTransaction();
                    DropEventWrapper.setSuspended(false);
                    if (session != null && session instanceof DiagramPresenter) {
                        session.setEnabled(flag);
                    }
                }

                DiagramView diagram = AppContext.EDITING.getCurrentDiagramView();
                if (diagram != null) {
                    if (selection != null) {
                        diagram.getSelectionHandler().setSelection(selection);
                    }
                }
                EObject afterObj = findCurrentEObject();
                // The model is reselected only when the viewed object is the same instance as
                // before; when both are null, selectModel receives null.
                if (afterObj == currentObj) {
                    AppContext.EDITING.selectModel(afterObj);
                }
                // The refresh goes through BackgroundRunner.invokeLater rather than running
                // inline.
                BackgroundRunner.invokeLater(() -> {
                    refreshDiagramView();
                });
            }
            EventNotifier.fire(CommandEvents.MODEL_UPDATE, model.modelTransaction);
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        }
        AppContext.BUSY_INDICATOR.stop();
    }

    private void refreshDiagramView() {
        DiagramView view = AppContext.EDITING.getCurrentDiagramView();
        if (view != null) {
            view.diagramViewChanged(null);
            view.setNeedsRepaint(true);
        }
    }

    /**
     * Walks holder, viewer and presenter in turn, returning null as soon as one of them is null.
     */
    private EObject findCurrentEObject() {
        ViewerHolder editor = AppContext.EDITING.getViewerHolder();
        if (editor == null)
            return null;
        ModelViewer view = editor.getViewer();
        if (view == null)
            return null;
        ElementPresenter presenter = view.getPresenter();
        if (presenter == null)
            return null;
        return presenter.getTargetObject();
    }
}
