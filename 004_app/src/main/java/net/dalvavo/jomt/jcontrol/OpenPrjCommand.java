/*
 * Opens a project file, or imports another format through an Importer, into a Project and then
 * builds the editor around it. execute checks the license and picks the file, asking with a dialog
 * if none was set. It creates the project when absent and uses the file lock to decide whether the
 * project is read-only. It then loads the file either in an Eclipse Job that it waits on or
 * directly through modelEvent.open. Afterwards initializeEditor runs at once (deferred) or is
 * queued through run. It makes the project current, repairs diagram elements, opens views and
 * recent diagrams, and records the file in the recent list. Failures become a shown or logged
 * message and are stored in errorMessage for callers.
 */
package net.dalvavo.jomt.jcontrol;

import app.ImportJob;
import app.Importers.Importer;
import app.Importers.Registry;
import app.ui.property.JobRunner;
import app.ElementShadow;
import app.ModelElementUtil;
import app.ModelVersionException;
import app.NonCompatibleModelException;
import app.ui.property.RelationLine;
import app.ui.AntiAliasing;
import app.ui.property.StringLists;
import app.ui.property.AppSettings;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.ModelChangeHandler;
import app.ui.property.Resources;
import app.ModelVersions;
import app.ui.property.DiagramHolder;
import app.ui.property.DefaultViewOptions;
import app.Features;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ModelObject;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.jmodel.PathVisibilityChangeable;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.project.Project;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jomt.jutil.WidgetFactory;
import app.menu.handlers.Messages;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jutil.FileLockManager;
import net.dalvavo.jomt.jutil.FileLocks;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.FontRegistry;
import net.dalvavo.jomt.jutil.TransactionUtil2;
import net.dalvavo.jomt.jview.ManagementView;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.notation.TableView;
import net.dalvavo.core.product.Product;
import net.dalvavo.project.ProjectManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.osgi.util.NLS;
import org.eclipse.uml2.uml.NamedElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイルから新しく、モデルロード実行部
 */
public class OpenPrjCommand extends Command2 implements Runnable {

    /**
     * Shared monitor for start; because it is static, every instance waits on the same object, so
     * only one command at a time can be inside super.start.
     */
    private static byte[] lock = new byte[0];
    /**
     * Set through setStatus when the read-only confirmation answers that opening should stop.
     */
    public static final int STATUS_ABORT = 2;

    /**
     * Recovery mode uses this project as set, because that branch of execute never calls
     * createProject.
     */
    private Project project = null; // 指定無ければ作成する。

    /**
     * It must be readable or execute stops with the open-failure error; findRecentIndex also
     * matches its absolute path against the recent list.
     */
    private File file = null; // 指定無ければ開くファイルダイアログを開く

    /**
     * When non-null the file is imported: no file lock is taken, loading always runs as a Job, the
     * project comes from CreateNewPrjCommand and the model is not marked unmodified after loading.
     */
    private Importer importer = null; // ファイルフォーマット情報

    private boolean showErrors = true; // モデルロード成功/失敗のエラーを表示するか。

    /**
     * When false, execute queues this command through LayoutUtil.runLater so run performs the
     * editor setup later.
     */
    private boolean deferred = false; // trueの場合、その場で初期化を呼び出す。

    /**
     * Also copied into modelEvent.setUseJob; when false and there is no importer, the file is
     * loaded synchronously by modelEvent.open.
     */
    protected boolean useJob = true; // ModelEventのオープン処理をJobとして実行。

    /**
     * Starts empty and holds a message key or an exception message after a failure; success does
     * not clear it.
     */
    private String errorMessage = ""; // 最後のエラーメッセージ。

    /**
     * Read through getStatusCode; this class never assigns it directly.
     */
    private int statusCode = 0;

    /**
     * execute overwrites it from the file.lock_project_file preference unless layout mode is on or
     * the locale check matches, and passes it as the second argument of the lock call.
     */
    private boolean lockFile = false; // 指定された場合ロックするかどうかを判定する。

    /**
     * In layout mode it decides whether opening continues read-only after a failed lock; during
     * recovery it is the value passed to setReadOnly.
     */
    private boolean allowInteraction = true;

    private static final Logger logger = LoggerFactory.getLogger(OpenPrjCommand.class);

    // 開く図の名前。
    private String diagramName = "";

    // 復旧時にtrueとなる。
    private boolean recovering;

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Wraps the path as given; unlike OpenPrjSeqCommand.setArgument, it strips no trailing text
     * and does no normalizing.
     */
    @Override
    public void setArgument(String filePath) {
        setFile(new File(filePath));
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setImporter(Importer importer) {
        this.importer = importer;
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public void setUseJob(boolean useJob) {
        this.useJob = useJob;
    }

    public void setLockFile(boolean lockFile) {
        this.lockFile = lockFile;
    }

    public void setAllowInteraction(boolean allowInteraction) {
        this.allowInteraction = allowInteraction;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setDiagramName(String diagramName) {
        this.diagramName = diagramName;
    }

    /**
     * Entry point for the LayoutUtil.runLater queueing in execute, so the editor setup happens
     * after loading has finished.
     */
    @Override
    public void run() {
        initializeEditor();
    }

    @Override
    public void start() {
        // The new and open project actions are disabled before the shared monitor is taken and
        // re-enabled after it is released, and both changes are queued through
        // LayoutUtil.runLater.
        LayoutUtil.runLater(() -> setOpenActionsEnabled(false));
        synchronized (lock) {
            super.start();
        }
        LayoutUtil.runLater(() -> setOpenActionsEnabled(true));
    }

    @Override
    public void execute() {
        if (!LicenseManager.verify(Product.PRODUCT_ID)) {
            // ライセンスが確認できない場合は処理終了。
            return;
        }
        // Whether this open took the file's lock and has not loaded the file yet.
        boolean locked = false;
        try {
            // Recovery skips choosing the file, locking and loading; only the editor setup and the
            // font check below run for it.
            if (isRecovering()) {
                project.setReadOnly(allowInteraction);
            } else {
                // A null result from the chooser means the dialog was cancelled, so the method
                // returns before any project or lock exists.
                if (file == null) {
                    file = WidgetFactory.getDialogs().getFileDialogs().openFileChooser();
                    if (file == null) {
                        return;
                    }
                }
                // Checked before a project is created or a lock is taken, so an unreadable file
                // leaves no state behind.
                if (!file.canRead()) {
                    ErrorLogger.showError("app", "tell_open_fail.message");
                    return;
                }
                if (project == null) {
                    project = createProject();
                }

                project.modelEvent.addChangeHandler(new ModelChangeHandler());
                // プロジェクトファイルをロックする。
                if (!AppContext.isLayoutFlag() && !Resources.getLocale().equals("J")) {
                    // ロック設定から
                    lockFile = AppSettings.preferences.getBoolean("file.lock_project_file");
                }
                // プロジェクトファイルの場合のみロック。
                if (importer == null && FileLocks.getInstance().lock(file.getAbsolutePath(), lockFile) != 0) {
                    // A nonzero result from the lock call is treated as not getting the lock,
                    // which leads either to read-only mode or to stopping the open.
                    if (AppContext.isLayoutFlag()) {
                        // In layout mode without interaction, opening stops quietly with no
                        // message and no status.
                        if (allowInteraction) {
                            // レイアウトモードの場合はそのまま続行する。
                        } else {
                            return;
                        }
                    } else if (!isProjectLocked() && !DiagramHolder.locked && confirmReadOnlyMode()) {
                        // isProjectLocked always returns false, so the abort depends on
                        // DiagramHolder.locked and on the user's answer.
                        errorMessage = "tell_open_fail.message";
                        setStatus(STATUS_ABORT);
                        return;
                    }
                    // 読み取り専用
                    project.setReadOnly(true);
                } else {
                    // True only when this command now holds the lock, that is for a project file
                    // with locking requested; the finally block releases it if the load does not
                    // finish.
                    locked = importer == null && lockFile;
                    project.setReadOnly(false);
                }

                // The main view's controller listens to model events only when a main view exists.
                if (AppContext.diagramView.getMainView() != null) {
                    project.modelEvent.addListener(AppContext.diagramView.getMainView().getController());
                }
                project.modelEvent.setUseJob(useJob);
                // Imports always go through a Job because ImportJob does their work; the direct
                // open call is used only for project files with useJob false.
                if (useJob || importer != null) {
                    Job job = createLoadJob();

                    // Wait for the job to finish.
                    job.schedule();
                    // Blocks until the job ends, so the result read next is final.
                    JobRunner.join(job);
                    final IStatus jobResult = job.getResult();

                    // Rethrow exceptions
                    if (jobResult.getSeverity() >= IStatus.ERROR) {
                        Throwable throwable = jobResult.getException();
                        if (throwable != null) {
                            // Rethrows the job's original exception so that the catch blocks below
                            // handle it by its type.
                            throw throwable;
                        } else {
                            return;
                        }
                    }
                } else {
                    project.modelEvent.open(file.getAbsolutePath());
                }
                // The load finished, so the lock now belongs to the open project and the finally
                // block must not release it.
                locked = false;
            }
            if (!deferred) {
                LayoutUtil.runLater(this);
            } else {
                initializeEditor();
            }
            // 見つからないフォントチェック
            if (!AppContext.isLayoutFlag() && AppRegistry.projects.getCurrent() != null) {
                String fontFamilyStr = FontUtil.resolveFont(FontRegistry.getDefaultFont());
                if (!FontRegistry.isAvailable(fontFamilyStr)) {
                    ErrorLogger.showWarning("app", "tell_not_find_font.message");
                }
            }

        } catch (IOException e) {
            // In standalone mode no dialog is shown and errorMessage is not set, but the logging
            // below still happens.
            if (!AppContext.isStandalone()) {
                // An InterruptedIOException whose message is "progress" counts as a user cancel,
                // so no dialog is shown, although errorMessage is still set.
                if (e instanceof InterruptedIOException && e.getMessage().equals("progress")) {
                    // 中断された場合は何もしない。
                } else {
                    if (showErrors) {
                        // エラーメッセージ表示
                        ErrorLogger.showError("app", "tell_open_fail.message");
                    }
                }
                errorMessage = "tell_open_fail.message";
            }
            final Throwable cause = e.getCause();
            // A validation failure logs its summary and then each child at the matching level;
            // children of other severities, such as OK, are not logged.
            if (cause instanceof DiagnosticException) {
                final Diagnostic diagnostic = ((DiagnosticException) cause).getDiagnostic();
                logger.error("Project model validation failed.", (DiagnosticException) cause);
                for (final Diagnostic child : diagnostic.getChildren()) {
                    switch (child.getSeverity()) {
                    case Diagnostic.INFO:
                        logger.info(child.getMessage());
                        break;
                    case Diagnostic.WARNING:
                        logger.warn(child.getMessage());
                        break;
                    case Diagnostic.ERROR:
                    case Diagnostic.CANCEL:
                        logger.error(child.getMessage());
                        break;
                    }
                }
            } else {
                logger.error("error has occurred.", e);
            }
        } catch (ModelVersionException v) {
            ErrorLogger.showError("app", "tell_open_fail.message");
            errorMessage = "tell_open_fail.message";
        } catch (NonCompatibleModelException no) {
            ErrorLogger.showError("app", "noncompatible_model_error.message");
            errorMessage = "noncompatible_model_error.message";
        } catch (ClassNotFoundException e) {
            ErrorLogger.showError("app", "tell_open_fail.message");
            errorMessage = "tell_open_fail.message";
            logger.error("error has occurred.", e);
        } catch (Exception e) {
            // The stored message is whatever getMessage returns, which may be null.
            ErrorLogger.logException(e);
            errorMessage = e.getMessage();
        } catch (OutOfMemoryError e) {
            ErrorLogger.showError("app", "out_of_memory.message");
            errorMessage = e.getMessage();
        } catch (StackOverflowError e) {
            ErrorLogger.showError("app", "stack_overflow_error.message");
            errorMessage = e.getMessage();
        } catch (Throwable e) {
            ErrorLogger.logException(e);
            errorMessage = e.getMessage();
        } finally {
            // A load that failed or stopped lets go of the lock it took, so the file is not held
            // as if open.
            if (locked) {
                FileLockManager.getInstance().releaseLock();
            }
        }
    }

    /**
     * Builds the Job that execute schedules. For a project file the job runs openProject and maps
     * the outcome to a status: OK on success, CANCEL for an interrupted read or a refused version,
     * and ERROR wrapping any other exception so execute can rethrow it. For an import, an
     * ImportJob works on the project's transactional domain.
     */
    protected Job createLoadJob() {
        // The job name is the localized loading message with the file bound into it.
        String jobName = NLS.bind(Messages.getString("app", "tell_loading.message"), file);
        if (importer == null) {
            Job job = Job.create(jobName, (monitor) -> {
                try {
                    openProject(project.modelEvent, monitor);
                    return Status.OK_STATUS;

                } catch (InterruptedIOException | ModelVersionException e) {
                    return Status.CANCEL_STATUS;
                } catch (Exception e) {
                    return new Status(Status.ERROR, "<N/A>", e.getMessage(), e);
                }
            });
            job.setProperty(JobRunner.PROP_USER_INITIATED, true);
            return job;
        } else {
            // appendFileExtension adds its own dot, so the first character of PROJECT_EXTENSION is
            // cut off; for example "/work/a.csv" becomes "/work/a" followed by the project
            // extension.
            String fileExtension = Project.PROJECT_EXTENSION.substring(1);
            // The project file which will be created as a result of importing file.
            URI importTargetURI = URI.createFileURI(file.toString());
            URI newFileName = importTargetURI.trimFileExtension().appendFileExtension(fileExtension);

            TransactionalEditingDomain domain = (TransactionalEditingDomain) project.modelEvent.getDomain();
            Job job = new ImportJob(domain, this.importer, importTargetURI);
            job.setProperty(JobRunner.PROP_PROGRESS_UNITS, 1);
            job.setName(jobName);

            // After the import's future completes, the project is named after the derived project
            // path, but only when no file exists there yet, so the name does not point at an
            // existing file.
            JobRunner.toFuture(job).thenRun(() -> {
                File endImportFile = new File(newFileName.toFileString());
                // 新しい名称にプロジェクトファイル名を変更する。
                if (!endImportFile.exists()) {
                    project.modelEvent.setName(newFileName.toFileString());
                }
            });
            return job;
        }
    }

    /**
     * True for a project file, or for any file that an importer matches using the profile names of
     * a fresh CreateNewPrjCommand; these are the first two checks that OpenPrjSeqCommand.execute
     * makes.
     */
    public boolean isProjectFile(File file) {
        if (Project.isProjectFile(file)) {
            return true;
        }
        List profiles = createNewProjectCommand().collectProfileNames();
        Importer importer = Registry.INSTANCE.findImporter(profiles, file);
        return importer != null;
    }

    /**
     * プロジェクトデータの読み込み。
     */
    protected void openProject(ModelEvent target, IProgressMonitor monitor)
            throws IOException, ClassNotFoundException, ModelVersionException,
            NonCompatibleModelException {

        // Reports 11 units in total: 1 for the first load and 9 for completeLoad, and refreshModel
        // reports none.
        SubMonitor progress = SubMonitor.convert(monitor);
        progress.beginTask("Opening project", 11);
        target.load(file.getAbsolutePath(), progress.newChild(1));

        ProjectManager manager = ProjectManager.forResourceSet(target.getDomain().getResourceSet());

        // The version is compared after the first load step and before completeLoad. For example,
        // a file of version 5 with a current version of 4 prompts with the later-model message,
        // and any answer other than 0 throws, which the load job turns into CANCEL.
        int modelVersion = manager.getModelVersion();
        Object[] msgargs = { modelVersion, ModelVersions.CURRENT_VERSION };
        if (modelVersion > ModelVersions.CURRENT_VERSION) {
            if (ErrorLogger.showChoice("app", "use_later_model_error.message", msgargs) != 0) {
                throw new ModelVersionException();
            }
        } else if (modelVersion < ModelVersions.CURRENT_VERSION) {
            if (ErrorLogger.showChoice("app", "use_older_model_error.message", msgargs) != 0) {
                throw new ModelVersionException();
            }
        }
        target.completeLoad(progress.newChild(9));

        project.refreshModel();
    }

    /**
     * Project files get a plain Project around a new ProjectModel; imports get a project built by
     * CreateNewPrjCommand.createNewProjectModel.
     */
    protected Project createProject() {
        Project newProject;
        if (importer == null) {
            newProject = new Project(new ProjectModel());
        } else {
            CreateNewPrjCommand newPrjCommand = this.createNewProjectCommand();
            newProject = newPrjCommand.createNewProjectModel();
        }
        return newProject;
    }

    /**
     * Overridable factory, also used by isProjectFile to collect profile names.
     */
    protected CreateNewPrjCommand createNewProjectCommand() {
        return new CreateNewPrjCommand();
    }

    private boolean isProjectLocked() {
        return false;
    }

    /**
     * The project must be made current first, because configureAliasIndicator reads it through
     * AppRegistry.projects.getCurrent. Broken diagram elements are repaired before the views are
     * refreshed or created.
     */
    private void initializeEditor() {
        AppRegistry.projects.setCurrent(this.project);
        this.configureAliasIndicator();
        checkModelElements(project.modelEvent.getDomain());

        Project current = AppRegistry.projects.getCurrent();
        if (!AppContext.isLayoutFlag()) {
            AppContext.projectControl.setProject(this.project);
        }
        this.project.refreshModel();
        this.project.refreshViews();

        TransactionUtil2.deleteModel(project.modelEvent);

        // ビューにプロジェクトモデルを表示させる
        if (!GraphicsEnvironment.isHeadless() && !AppContext.isLayoutFlag()
                && AppContext.diagramView.getCurrentView() == null) {

            CreateViewSeqCommand create = new CreateViewSeqCommand();
            // The project is used directly if it is a ProjectModel; otherwise a ProjectModel is
            // wrapped around its modelEvent.
            create.setModel(this.project instanceof ProjectModel ? (ProjectModel) this.project : new ProjectModel(this.project.modelEvent));
            // The project view is kept only when shouldOpenRecentDiagrams finds one of the
            // remembered diagrams in the model.
            if (!shouldOpenRecentDiagrams()) {
                create.setShowProjectView(false);
            }
            runCommand(create);
        }

        if (importer == null) {
            // インポートでない場合はモデルを未編集とみなす。
            ProjectManager manager = ProjectManager.forResourceSet(
                    current.modelEvent.getDomain().getResourceSet());
            manager.setModified(false);
        }

        // These are static flags, so the values read from FacetRegistry apply to every view, not
        // only to this project.
        ElementShadow.setShadow(FacetRegistry.getFlag("shadow.on.elements"));
        RelationLine.setShadow(FacetRegistry.getFlag("shadow.on.lines"));

        // レンダリング設定
        AntiAliasing.rectAntiAliasing = FacetRegistry.getFlag("diagram.editor.rect.anti-aliasing");
        AntiAliasing.textAntiAliasing = FacetRegistry.getFlag("diagram.editor.text.anti-aliasing");
        AntiAliasing.otherAntiAliasing = FacetRegistry.getFlag("diagram.editor.other.anti-aliasing");

        // Runs after view creation so the diagram editors open into the view that was just made.
        openRecentDiagrams();
        if (!GraphicsEnvironment.isHeadless() && !AppContext.isLayoutFlag()) {
            AppContext.projectControl.updateWindowTitle();
            String modelPath = "";
            // The recent list records the model's name for project files but the source file for
            // imports.
            if (importer == null) {
                modelPath = project.modelEvent.getName();
            } else {
                modelPath = file.toString();
            }
            String diagramName = AppContext.diagramView.getEditorIds();
            AppRegistry.projects.addRecentFile(modelPath, diagramName);
            project.modelEvent.attachView(AppContext.diagramView);

        }
    }

    /**
     * 不正データ チェック
     * @param domain ドメイン
     */
    private void checkModelElements(EditingDomain domain) {
        // Only writable resources are scanned, and only their root Diagrams. An element is
        // repaired in place when it is both PathVisibilityChangeable and Presentation, its model
        // is a NamedElement, its path visibility is nonzero and ModelElementUtil.isValid rejects
        // it.
        Predicate<Resource> isWritable = (resource) -> {
            return !domain.isReadOnly(resource);
        };
        Iterator<Resource> resources = Iterables.filter(domain.getResourceSet().getResources(),
                isWritable).iterator();
        while (resources.hasNext()) {
            Resource resource = resources.next();
            for (EObject content : resource.getContents()) {
                if (!(content instanceof Diagram)) {
                    continue;
                }
                Diagram diagram = (Diagram) content; // 図に対して全DiagramElementを列挙
                for (DiagramElement node : diagram.getElements()) {
                    if (node instanceof PathVisibilityChangeable && node instanceof Presentation) {
                        if (((Presentation) node).getModel() instanceof NamedElement
                                && ((PathVisibilityChangeable) node).getPathVisibility() != 0) {
                            NamedElement element = (NamedElement) ((Presentation) node).getModel();
                            if (!ModelElementUtil.isValid(element)) {
                                ModelElementUtil.repair(element);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only outside layout and standalone mode, with the preference on, when not recovering,
     * when the file is in the recent list and at least one listed name is a diagram in the model.
     * For example, the entry "A,B;B" with diagram B present returns true.
     */
    private boolean shouldOpenRecentDiagrams() {
        if (AppContext.isLayoutFlag() || AppContext.isStandalone()) {
            return false;
        }
        boolean openRecentDiagram = AppSettings.preferences.getBoolean("file.open_recent_file_diagrams");
        boolean recover = isRecovering();
        if (!openRecentDiagram || recover) {
            return false;
        }
        int index = findRecentIndex();
        if (index != -1) {

            List<String> recentDiagrams = AppRegistry.projects.getRecentDiagrams();
            // Entry format is "names;active", as openRecentDiagrams reads it.
            String[] text = StringLists.split(recentDiagrams.get(index), ";");
            // Guards against an entry that splits into nothing, before text[0] is read.
            if (text.length == 0) {
                return false;
            }
            String[] openDiagramsName = StringLists.split(text[0], ",");

            // Maps diagram names to diagrams, so each listed name is found with a single lookup.
            HashMap<String, Diagram> diagramMap = ProjectAccess.diagramMap(project.modelEvent.getRootElement());

            for (int i = 0; i < openDiagramsName.length; i++) {
                if (diagramMap.containsKey(openDiagramsName[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reopens the diagrams remembered for this file, then the diagram named by diagramName, then
     * refreshes the canvas. For example, the entry "A,B,C;B" opens A, then C, then B, so the
     * active diagram B is opened last.
     */
    private void openRecentDiagrams() {
        if (AppContext.isLayoutFlag()) {
            return;
        }
        boolean openRecentDiagram = AppSettings.preferences.getBoolean("file.open_recent_file_diagrams");
        // Returns early only when the preference is off and no diagram name was given.
        if ((!openRecentDiagram) && diagramName.isEmpty()) {
            return;
        }
        boolean recover = isRecovering();
        if (recover) {
            return;
        }

        // With the preference off the index stays -1, so only the explicitly named diagram is
        // opened.
        int index = openRecentDiagram ? findRecentIndex() : -1;
        if (index != -1) {
            List<String> recentDiagrams = AppRegistry.projects.getRecentDiagrams();
            String diagramList = recentDiagrams.get(index);
            if (diagramList != null && !diagramList.isEmpty()) {

                String[] text = StringLists.split(diagramList, ";");
                String[] openDiagramsName = StringLists.split(text[0], ",");

                HashMap<String, Diagram> diagramMap = ProjectAccess.diagramMap(project.modelEvent.getRootElement());

                Diagram active = null;
                if (text.length > 1) {
                    // A name that is missing from the model maps to null, which openDiagram
                    // ignores.
                    active = diagramMap.get(text[1]);
                }
                for (String diagramName : openDiagramsName) {
                    // アクティブな図は最後に開く。
                    Diagram diagram = diagramMap.get(diagramName);
                    // Compared by reference, so the active diagram is skipped here and opened once
                    // after the loop.
                    if (diagram != active) {
                        openDiagram(diagram);
                    }
                }
                openDiagram(active);
            }
        }
        openDiagramNamed(diagramName);
        // 再描画
        AppContext.diagramView.getCanvas().refresh();
    }

    /**
     * Does nothing for a null or empty name, or when the found element is not a UMLDiagram.
     */
    private void openDiagramNamed(String diagramName) {
        if (diagramName == null || diagramName.isEmpty()) {
            return;
        }
        ModelObject element = ProjectAccess.findElement(project.modelEvent.getRootElement(), diagramName);
        if (element != null && element instanceof UMLDiagram) {
            openDiagram((Diagram) element);
        }
    }

    /**
     * A TableView gets the table editor, any other non-null diagram gets the diagram editor with
     * default view options, and null is ignored.
     */
    private void openDiagram(Diagram diagram) {
        if (diagram instanceof TableView) {
            OpenTableEditorCommand open = new OpenTableEditorCommand();
            open.setDiagram(diagram);
            runCommand(open);
        } else if (diagram != null) {
            DefaultViewOptions diagramViewOptions = new DefaultViewOptions();
            app.DiagramContext context = new app.DiagramContext(diagram, diagramViewOptions);
            OpenDiagramEditorCommand open = createDiagramEditorCommand();
            open.setContext(context);
            runCommand(open);
        }
    }

    protected OpenDiagramEditorCommand createDiagramEditorCommand() {
        return new OpenDiagramEditorCommand();
    }

    /**
     * Requires that the current project is already set. When aliases are not supported, the named
     * command runs with auto-update off, and the finally block turns it back on even if the
     * command throws.
     */
    private void configureAliasIndicator() {
        AppRegistry.projects.getCurrent()
                .aliasIndicator = FontUtil.resolveFontName(FontRegistry.getDefaultFont());
        if (!Features.isAliasSupported()) {
            project.modelEvent.setAutoUpdate(false);
            try {
                executeNamed("SetIndicateTypeForAlias");
            } finally {
                project.modelEvent.setAutoUpdate(true);
            }
        }
    }

    /**
     * Matches the absolute path by exact string equality; the index is also used on
     * getRecentDiagrams, so both lists must stay aligned entry for entry.
     */
    private int findRecentIndex() {
        List<String> recents = AppRegistry.projects.getRecentPaths();
        for (String path : recents) {
            String compareName = file.getAbsolutePath();
            if (compareName.equals(path)) {
                return recents.indexOf(path);
            }
        }
        return -1;
    }

    public void setRecovering(boolean recovering) {
        this.recovering = recovering;
    }

    public boolean isRecovering() {
        return recovering;
    }

    /**
     * 読み取り専用モードについて確認する。
     * @return boolean trueの場合は開くのを中止する
     */
    private boolean confirmReadOnlyMode() {
        // Any answer other than 0 means the open should stop.
        return ErrorLogger.askReadOnly("app", "tell_open_project_read_only_mode.message")
                != 0;
    }

    /**
     * getAction may return null, which the checks below allow for. When there is no main view, new
     * actions with the same names are created and toggled instead.
     */
    private void setOpenActionsEnabled(boolean enabled) {
        Action action = null;
        Action action2 = null;
        ManagementView view = AppContext.diagramView.getMainView();
        if (view != null) {
            action = view.getAction("CreateNewPrjSeq");
            action2 = view.getAction("OpenPrjSeq");
        } else {
            action = new DalvavoAction("CreateNewPrjSeq");
            action2 = new DalvavoAction("OpenPrjSeq");
        }
        if (action != null) {
            action.setEnabled(enabled);
        }
        if (action2 != null) {
            action2.setEnabled(enabled);
        }
    }
}
