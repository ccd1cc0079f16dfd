/*
 * Saves the current project under a file picked in a dialog or given in advance, and reports the
 * outcome through the command status and errorMessage. execute checks the license and stops
 * editing. It then calls chooseSaveFile, which loops until the name is writable and valid, has a
 * project extension, is confirmed for overwrite and passes the file-lock check. saveTo writes the
 * model and counts success as the file existing afterwards; if that fails the dialog is shown
 * again. The file field is shared by these steps: a preset file skips the dialog on the first
 * round, and afterwards it holds the target that was written.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.Resources;
import app.ui.property.StringLists;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.filechooser.FileFilter;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.Command2;
import app.menu.handlers.ModelConflictException;
import net.dalvavo.golf.model.SaveFailedException;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jomt.jutil.FileLocks;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.ProjectFileFilter;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.jomt.jview.SaveFileChooser;
import net.dalvavo.project.ProjectProduct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save As Project command
 */
public class SaveAsPrjCommand extends Command2 {

    private static final Logger logger = LoggerFactory.getLogger(SaveAsPrjCommand.class);

    public static final int PROGRESS_STEPS = 2;


    /**
     * When true, an existing target triggers a yes/no/cancel question before it is overwritten.
     */
    private boolean askOverwrite = true;

    /**
     * Either preset by setFile or setParameter, or filled by the dialog; every rejected choice
     * sets it back to null so the dialog reappears.
     */
    private File file;

    private ProjectFileFilter fileFilter;

    /**
     * Empty until a failure; then it holds a message key, or the message of an unexpected
     * Throwable, which may be null.
     */
    private String errorMessage = "";
    
    /**
     * Controls both whether start disables the actions and whether the model shows save progress.
     */
    private boolean withProgress = false;
    
    /**
     * Set a file. You can use this method before this command executed.
     * 
     * @param file
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Set whether to ask to overwrite if file exists
     *
     * @param askOverwrite
     */
    public void setAskOverwrite(boolean askOverwrite) {
        this.askOverwrite = askOverwrite;
    }

    @Override
    public void setParameter(String param) {
        // The path is not checked here; chooseSaveFile validates it like any chosen file.
        file = new File(param);
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void start() {
        // Actions are disabled only with progress on and outside batch mode. The enabled ones are
        // collected first, so only they are re-enabled afterwards.
        if (withProgress) {
            if (StringLists.isBatchMode()) {
                super.start();
            } else {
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
        // Every registered action must be an DalvavoAction, or the cast throws ClassCastException.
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
        // A failed license check returns without setting a status or an error message.
        if (!LicenseManager.verify(ProjectProduct.PRODUCT_ID)) {
            return;
        }
        // Paired with endWait in the finally block, so every early return below still ends the
        // wait.
        AppContext.projectControl.beginWait();

        try {
            Editor editor = AppContext.diagramView.getCurrentEditor();
            if (editor != null) {
                editor.stopEditing();
            }

            ProjectDocument projectDocument = AppRegistry.instance.getCurrentProject();
            if (projectDocument == null) {
                return;
            }

            final String title = getDefaultTitle();

            // The model learns whether to show progress before any save call is made.
            projectDocument.model.setShowProgress(withProgress);

            // The loop repeats only when saveTo reports that no file exists. Setting file to null
            // makes chooseSaveFile open the dialog again.
            while (true) {
                file = chooseSaveFile(title);
                // chooseSaveFile has already set the status, 2 on cancel or 1 on a rejected name
                // or lock.
                if (file == null) {
                    errorMessage = "tell_save_fail.message";
                    return;
                }

                String filename = file.getAbsolutePath();

                try {
                    if (! saveTo(projectDocument, filename)) {
                        ErrorLogger.showMessage("app", "tell_save_fail.message");
                        file = null;
                        continue;
                    }
                } catch (ModelConflictException e) {
                    try {
                        // On a model conflict the open transaction is aborted and the save is
                        // tried once more; each failure of that retry aborts the transaction
                        // again.
                        projectDocument.model.abortTransaction();
                        if (! saveTo(projectDocument, filename)) {
                            ErrorLogger.showMessage("app", "tell_save_fail.message");
                            file = null;
                            continue;
                        }
                    } catch (SaveFailedException e1) {
                        projectDocument.model.abortTransaction();
                        ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                        errorMessage = "tell_save_fail.message";
                        return;
                    } catch (IOException e1) {
                        projectDocument.model.abortTransaction();
                        // An InterruptedIOException whose message is "progress" ends the command
                        // with no dialog and with errorMessage unchanged.
                        if (!(e1 instanceof InterruptedIOException && e1.getMessage().equals("progress"))) {
                            ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                            errorMessage = "tell_save_fail.message";
                        }
                        return;
                    } catch (Exception e1) {
                        projectDocument.model.abortTransaction();
                        // Any other exception from the retry is rethrown after the abort and
                        // reaches the Throwable handler below.
                        throw e1;
                    }
                } catch (SaveFailedException e) {
                    ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                    errorMessage = "tell_save_fail.message";
                    return;
                } catch (IOException e) {
                    if (!(e instanceof InterruptedIOException && e.getMessage().equals("progress"))) {
                        ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
                        errorMessage = "tell_save_fail.message";
                    }
                    return;
                }

                // Reached only after a save that left a file on disk.
                finishSave(projectDocument);

                return;
            }

        } catch (Throwable e) {
            errorMessage = e.getMessage();
            // Out-of-memory and stack-overflow errors get their own message keys; everything else
            // goes to the general exception handler.
            if (e instanceof OutOfMemoryError) {
                ErrorLogger.showErrorMessage("app", "out_of_memory.message");
            } else if (e instanceof StackOverflowError) {
                ErrorLogger.showErrorMessage("app", "stack_overflow_error.message");
            } else {
                ErrorLogger.handleException(e);
            }
        } finally {
            AppContext.projectControl.endWait();
        }
    }

    /**
     * Used as the dialog title, and also by ensureExtension to pick the extension to append;
     * subclasses may override it.
     */
    protected String getDefaultTitle() {
        return "no_title";
    }

    protected boolean saveTo(ProjectDocument projectDocument, String filename) throws IOException {
        projectDocument.model.saveAs(filename);
        // Success is judged by the file field, which execute keeps equal to filename, existing
        // once saveAs returns.
        return file.exists();
    }

    protected void finishSave(ProjectDocument projectDocument) {
        // The parent folder of the saved file becomes the current directory for later dialogs.
        AppContext.setCurrentDirectory(file.getParent());
        AppContext.projectControl.markSaved();
        String title = AppContext.diagramView.getTitle();
        // The title is refreshed from the model name, which now reflects the new file.
        AppRegistry.instance.updateProjectTitle(projectDocument.model.getName(), title);
    }

    private String ensureExtension(String title, String filename) {
        // A name that is already a project file is kept as it is. Otherwise the extension follows
        // the title's suffix; with the default title "no_title" the result is PROJECT_EXTENSION,
        // or ".axmp" while debug logging is on for this class.
        if (!ProjectDocument.isProjectFile(filename)) {
            if (title.toLowerCase().endsWith(ProjectDocument.DALVAVO_EXTENSION)) {
                filename = filename + ProjectDocument.DALVAVO_EXTENSION;
            } else if (title.toLowerCase().endsWith(ProjectDocument.PROJECT_EXTENSION)) {
                filename = filename + ProjectDocument.PROJECT_EXTENSION;
            } else if (logger.isDebugEnabled()) {
                filename = filename + ".axmp";
            } else {
                filename = filename + ProjectDocument.PROJECT_EXTENSION;
            }
        }
        return filename;
    }

    private File chooseSaveFile(String defaultTitle) {
        File result = null;

        String title = defaultTitle;
        final String dalvavoLocks = "tell_save_fail_due_to_file_not_writable.message";

        // Status starts at 0 and is changed only on cancel (2) or a rejection that ends the
        // command (1).
        setStatus(0);

        while (true) {
            if (file == null) {
                // A preset file skips the dialog; later rounds open it because every rejection
                // clears file.
                file = showFileChooser(title);
            }

            if(file == null) {
                setStatus(2);
                break;
            }

            // A read-only existing file does not end the command; the user is told and asked
            // again.
            if (file.exists() && ! file.canWrite()) {
                ErrorLogger.showMessage("app", "read_only.message");
                file = null;
                continue;
            }

            ProjectDocument projectDocument = AppRegistry.instance.getCurrentProject();
            if (projectDocument == null) {
                return null;
            }
            // An illegal name ends the command with status 1 instead of asking again.
            if (! NameUtil.isValidFileName(file.getName())) {
                ErrorLogger.showErrorMessage("app", "tell_save_fail_illegal_file_name.message");
                errorMessage = "tell_save_fail_illegal_file_name.message";
                file = null;
                setStatus(1);
                return result;
            }

            // The checks below are repeated on the extended path, because appending an extension
            // can point to a different file. For example, choosing "a" may lead to writing an
            // existing read-only "a" with the project extension.
            String filename = ensureExtension(title, file.getAbsolutePath());

            File target = new File(StringLists.normalizePath(filename));

            if (target.exists() && ! target.canWrite()) {
                ErrorLogger.showMessage("app", "read_only.message");
                file = null;
                continue;
            }
            if (askOverwrite && target.exists()) {
                int answer = ErrorLogger.askYesNoCancel("app", "ask_overwrite_file.message");
                // Answer 1 asks for another file, answer 2 cancels with status 2, and any other
                // answer goes on to overwrite.
                if (answer == 1) {
                    file = null;
                    continue;
                }
                if (answer == 2) {
                    setStatus(2);
                    return result;
                }
            }

            int status = checkFileLock(projectDocument, target);
            // Each failing lock result ends the command with status 1 and no retry; only the
            // remaining results accept the target.
            if (status == FileLocks.FILE_NOT_WRITABLE) {
                setStatus(1);
                ErrorLogger.showMessage("app", "tell_save_fail_due_to_file_locked.message");
                return result;
            } else if (status == FileLocks.FOLDER_NOT_WRITABLE) {
                setStatus(1);
                ErrorLogger.showMessage("app", dalvavoLocks);
                return result;
            } else if (status == FileLocks.LOCKED_BY_OTHER) {
                setStatus(1);
                ErrorLogger.showMessage("app", "tell_save_fail_due_to_file_locked_other.message");
                return result;
            } else {
                result = target;
            }

            // The project loses its read-only flag as soon as a target is accepted, before
            // anything is written.
            projectDocument.setReadOnly(false);
            break;
        }

        return result;
    }

    protected int checkFileLock(ProjectDocument projectDocument,
                                File file) {

        boolean lock = false;

        // Locking is requested only outside the "J" edition and only when the project-file lock
        // setting is on.
        if (!Resources.getEdition().equals("J")) {
            lock = AppSettings.instance.getBoolean("file.lock_project_file");
        }

        return FileLocks.getInstance().checkLock(file.getAbsolutePath(), lock);
    }

    private File showFileChooser(String title) {

        FileChooser sfc = WidgetFactory.getInstance().createSaveFileChooser(title);
        File file = sfc.showDialog();
        // The cast relies on the factory returning a SaveFileChooser. The chosen filter is
        // remembered only when it is a ProjectFileFilter.
        FileFilter filter = ((SaveFileChooser) sfc).getChooser().getFileFilter();
        if (filter instanceof ProjectFileFilter) {
            fileFilter = (ProjectFileFilter) filter;
        }
        return file;
    }

    /**
    * @param withProgress the withProgress to set
    */
    public void setWithProgress(boolean withProgress) {
        this.withProgress = withProgress;
    }

}
