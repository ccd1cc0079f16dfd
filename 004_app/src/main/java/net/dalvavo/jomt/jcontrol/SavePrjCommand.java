/*
 * Saves the current project back to the file it was loaded from or last saved to. execute checks
 * the license, refuses read-only projects, and runs the file-lock check on the model's name. It
 * then stores the main frame's layout state in the model and saves. A ModelConflictException
 * aborts the open transaction and retries the save once. Failures set status 1 and usually show a
 * message; success marks the project saved and refreshes its title. start disables the enabled
 * actions and the main action around the inherited start when progress is on outside batch mode.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.DiagramHolder;
import app.ui.property.Resources;
import app.ui.property.StringLists;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.Command2;
import app.menu.handlers.ModelConflictException;
import net.dalvavo.golf.model.SaveFailedException;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jomt.jutil.FileLocks;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.project.ProjectProduct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save project command
 */
public class SavePrjCommand extends Command2 {

    private static final Logger logger = LoggerFactory.getLogger(SavePrjCommand.class);

    /**
     * False by default; when true, start disables the UI actions, the model shows progress, and no
     * wait is begun.
     */
    private boolean withProgress;

    @Override
    public void start() {
        if (withProgress) {
            if (StringLists.isBatchMode()) {
                super.start();
            } else {
                // Only actions that were enabled are collected, so actions that were already
                // disabled stay disabled after start.
                List<DalvavoAction> enabledActions = getEnabledActions();
                setActionsEnabled(enabledActions, false);
                setMainActionEnabled(false);
                super.start();
                setActionsEnabled(enabledActions, true);
                setMainActionEnabled(true);
            }
        } else {
            super.start();
        }
    }

    private List<DalvavoAction> getEnabledActions() {
        List<DalvavoAction> actions = new ArrayList<>();
        Map<?, ?> actionMap = AppContext.diagramView.getMainFrame().getActionRegistry().getActions();
        for (Action action : (Collection<Action>) (Collection) actionMap.values()) {
            if (action.isEnabled()) {
                actions.add((DalvavoAction)action);
            }
        }
        return actions;
    }

    private void setActionsEnabled(List<DalvavoAction> actions, boolean enabled) {
        for (DalvavoAction action: actions) {
            action.setEnabled(enabled);
        }
    }

    private void setMainActionEnabled(boolean enabled) {
        AppContext.diagramView.getMainFrame().getMainAction().setEnabled(enabled);
    }

    @Override
    public void execute() {
        // A failed license check returns without setting a status.
        if (!LicenseManager.verify(ProjectProduct.PRODUCT_ID)) {
            return;
        }

        ProjectDocument projectDoc = AppRegistry.instance.getCurrentProject();
        if (projectDoc == null) {
            return;
        }

        if (projectDoc.isReadOnly()) {
            setStatus(1);
            ErrorLogger.showErrorMessage("app", "tell_save_fail_due_to_read_only_mode.message");
            // Besides the dialog, the message is written to the log when error logging or verbose
            // mode is on.
            if (ErrorLogger.isLoggingEnabled() || DiagramHolder.verbose) {
                String message = ErrorLogger.getMessage("app", "tell_save_fail_due_to_read_only_mode.message", new Object[0]);
                logger.error(message);
            }
            return;
        }
 
        boolean lock = false;

        // Locking is requested only outside the "J" edition and only when the lock setting is on.
        if (!Resources.getEdition().equals("J")) {
            lock = AppSettings.instance.getBoolean("file.lock_project_file");
        }

        int ret = FileLocks.getInstance().checkLock(projectDoc.model.getName(), lock);

        // Both not-writable results share one message; the remaining results go on to save.
        if (ret == FileLocks.FILE_NOT_WRITABLE || ret == FileLocks.FOLDER_NOT_WRITABLE) {
            setStatus(1);
            ErrorLogger.showMessage("app", "tell_save_fail_due_to_file_not_writable.message");
            return;
        } else if (ret == FileLocks.LOCKED_BY_OTHER) {
            setStatus(1);
            ErrorLogger.showMessage("app", "tell_save_fail_due_to_file_locked_other.message");
            return;
        }

        // The wait is begun only without progress, and the finally block ends it under the same
        // condition.
        if (!withProgress) AppContext.projectControl.beginWait();
        try {
            try {
                if (AppContext.diagramView.getMainFrame() != null) {
                    // The layout state is stored in the model before saving, and only when a main
                    // frame exists.
                    projectDoc.model.setLayoutState(AppContext.diagramView.getMainFrame().getLayoutState());
                }
                projectDoc.model.setShowProgress(withProgress);
                projectDoc.model.save();
            } catch (ModelConflictException e) {
                try {
                    projectDoc.model.abortTransaction();
                    // A second attempt after aborting the transaction; it is not retried again.
                    projectDoc.model.save();
                } catch (SaveFailedException e1) {
                    setStatus(1);
                    ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                    return;
                } catch (IOException e1) {
                    setStatus(1);
                    // Status is 1 even when the interruption with message "progress" suppresses
                    // the dialog.
                    if (!(e1 instanceof InterruptedIOException && e1.getMessage().equals("progress"))) {
                        ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                    }
                    return;
                }
            } catch (SaveFailedException e) {
                setStatus(1);
                ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                return;
            } catch (IOException e) {
                // Only an I/O failure of the first attempt is also written to the log.
                logger.error("An I/O exception occurred while saving the project.", e);
                setStatus(1);
                if (!(e instanceof InterruptedIOException && e.getMessage().equals("progress"))) {
                    ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                }
                return;
            }

            // Reached only when one of the two save attempts returned normally.
            AppContext.projectControl.markSaved();
            String title = AppContext.diagramView.getTitle();

            AppRegistry.instance.updateProjectTitle(projectDoc.model.getName(), title);
        } catch (Throwable e) {
            // Any other Throwable also sets status 1; out-of-memory and stack overflow get their
            // own message keys.
            setStatus(1);
            if (e instanceof OutOfMemoryError) {
                ErrorLogger.showErrorMessage("app", "out_of_memory.message");
            } else if (e instanceof StackOverflowError) {
                ErrorLogger.showErrorMessage("app", "stack_overflow_error.message");
            } else {
                ErrorLogger.handleException(e);
            }
        } finally {
            if (!withProgress) AppContext.projectControl.endWait();
        }
    }

    /**
    * @param withProgress the withProgress to set
    */
    public void setWithProgress(boolean withProgress) {
        this.withProgress = withProgress;
    }

}
