/*
 * Handles the user's open request and hands the real loading to a configured OpenPrjCommand. It
 * first offers to save a modified current project, then picks the file, using a dialog that lists
 * importers if no file was given, and then closes the current project. The file is opened as a
 * project file, else through a matching importer, else as the path plus the project extension, and
 * an error is shown when none fits. Standalone and batch modes run the open at once without a Job;
 * otherwise it is queued to run later.
 */
package net.dalvavo.jomt.jcontrol;

import app.Importers.Importer;
import app.Importers.Registry;
import app.ui.property.StringLists;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ModelLoadListener;
import net.dalvavo.project.Project;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.core.product.Product;

/**
 * Open file command.
 */
public class OpenPrjSeqCommand extends Command2 {

    /**
     * When null, execute opens a chooser that lists the prefixed importers.
     */
    File file; // 指定しなければ、ダイアログを開く。

    boolean lockFile = false; // ロック設定の有無。

    /**
     * Defaults to false here, unlike OpenPrjCommand, and is passed on unchanged.
     */
    boolean allowInteraction = false;

    @Override
    public void setArgument(String filePath) {
        /*
         * プロジェクト拡張子の後にカンマ区切りが存在する場合は削除する。
         */
        for (String extension : (List<String>) (List) Project.getProjectExtensions()) {
            // Everything after a project extension that is followed by a comma is removed; for
            // example "/m/a" plus an extension plus ",Diag1" keeps only the part up to the end of
            // the extension.
            if (filePath.indexOf(extension + ",") != -1) {
                filePath = filePath.replace(
                        filePath.substring(filePath.indexOf(extension + ",") + extension.length()),
                        "");
            }
        }
        // ファイルパスを正規化する。
        file = StringLists.normalize(new File(filePath));
    }

    public void setLockFile(boolean lockFile) {
        this.lockFile = lockFile;
    }

    public void setAllowInteraction(boolean allowInteraction) {
        this.allowInteraction = allowInteraction;
    }

    @Override
    public void execute() {
        if (!LicenseManager.verify(Product.PRODUCT_ID)) {
            // ライセンスが確認できない場合は処理終了。
            return;
        }
        try {
            // 現在のプロジェクト
            Project targetPrj = AppRegistry.projects.getCurrent();

            // 変更があれば保存を確認する。
            if (targetPrj != null && targetPrj.modelEvent.isDirty()) {
                // Answer 0 saves, and a failed save stops the open; answer 2 cancels; any other
                // answer continues without saving.
                int option = ErrorLogger.askSaveFile("app", "ask_save_file.message");
                if (option == 0) {
                    SavePrjSeqCommand save = new SavePrjSeqCommand();
                    save.setWithProgress(false);
                    runCommand(save);
                    if (!save.isSuccess()) {
                        return; // 保存失敗の場合はキャンセル。
                    }
                } else if (option == 2) {
                    return;
                }
            }

            if (file == null) {
                Iterable<Importer> importerList = listImporters();
                // A LinkedHashMap keeps the importers in registry order, mapping each name to its
                // description for the dialog.
                Map importers = new LinkedHashMap<>();
                for (Importer importer : importerList) {
                    importers.put(importer.getName(), importer.getDescription());
                }

                file = WidgetFactory.getDialogs().withImporters(importers).openFileChooser();
                if (file == null) {
                    return;
                }
            }

            // The current project is closed before the file type is checked, so it is closed even
            // when the new file turns out not to open.
            if (targetPrj != null) {
                ClosePrjCommand close = createCloseCommand();
                close.setProject(targetPrj);
                close.setPersisted(false);
                runCommand(close);
                close.setPersisted(true); // 実行後に元に戻す。
            }

            // 選択されたフォルダを記憶する。
            AppContext.setCurrentDirectory(file.getParent());
            // The checks run in a fixed order: first the project file, then an importer match,
            // then the path with the project extension appended.
            if (Project.isProjectFile(file)) {
                openFile(file, null);
                return;
            }

            // Secondly, check whether a supported file extension is present
            List profiles = createNewProjectCommand().collectProfileNames();
            Importer importer = Registry.INSTANCE.findImporter(profiles, file);
            if (importer != null) {
                openFile(file, importer); // ファイルタイプ指定された場合
                return;
            }

            // Thirdly, try to open the file with the project's extension
            File potentialProjectFile = new File(file.getAbsolutePath() + Project.PROJECT_EXTENSION);
            if (potentialProjectFile.canRead()) {
                openFile(potentialProjectFile, null);
                return;
            }

            ErrorLogger.showError("app", "tell_open_fail.message");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * プロジェクトファイルをオープン。
     */
    private void openFile(File file, Importer importer) {
        // A fresh project and command are made for each open, and the lock and interaction
        // settings are copied onto the command.
        Project project = createProjectForOpen(importer);
        OpenPrjCommand openPrjCommand = createOpenCommand();
        openPrjCommand.setProject(project);
        openPrjCommand.setFile(file);
        openPrjCommand.setImporter(importer);
        openPrjCommand.setLockFile(lockFile);
        openPrjCommand.setAllowInteraction(allowInteraction);
        if (AppContext.isStandalone()) {
            openPrjCommand.setUseJob(false);
            openPrjCommand.setDeferred(true);
            runCommand(openPrjCommand, RUN_NOW);
        } else if (AppContext.isBatchMode()) {
            openPrjCommand.setUseJob(false);
            openPrjCommand.setDeferred(true);
            runCommand(openPrjCommand, RUN_NOW);
        } else {
            runCommand(openPrjCommand, RUN_LATER);
        }
    }

    protected Project createProjectForOpen(Importer importer) {
        if (importer == null) {
            return new Project(new ProjectModel());
        }
        Project project = createNewProjectCommand().createNewProjectModel();
        // Imported projects have their load listener cleared before loading.
        project.modelEvent.setLoadListener((ModelLoadListener) null);
        return project;
    }

    protected OpenPrjCommand createOpenCommand() {
        return new OpenPrjCommand();
    }

    protected ClosePrjCommand createCloseCommand() {
        return new ClosePrjCommand();
    }

    protected CreateNewPrjCommand createNewProjectCommand() {
        return new CreateNewPrjCommand();
    }

    /**
     * Only importers whose id starts with the given prefix are offered in the dialog, while
     * detection in execute asks the whole registry.
     */
    protected List<Importer> listImporters() {
        return Registry.INSTANCE.values().stream()
                .filter((importer) -> importer.getId().startsWith("net.dalvavo.importer."))
                .collect(Collectors.toList());
    }
}
