/*
 * Shuts the application down in a fixed order: ask to save a modified project, close it, save
 * window state and recent lists into Messages, stop plugins and release shared services, detach
 * the main frame, clear the context and exit the JVM. The static quitting flag blocks re-entry
 * while this runs and is reset only on the paths where the user backs out. Self-testing skips the
 * save prompt, the window-state save and System.exit. Restarting skips the window-state save and
 * keeps the main frame attached.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.Messages;
import app.menu.handlers.ObserverRegistry;
import app.menu.handlers.ProjectHolder;

import com.fenralia.dalvavo.extension.plugin.IPluginManager;
import net.dalvavo.jomt.jutil.PluginSettings;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.MainFrame;

public class QuitCommand extends AbstractCommand {

    /**
     * Static, so it is shared by every QuitCommand instance; a second quit started meanwhile
     * returns at once.
     */
    private static boolean quitting = false;

    // 保存確認ありのクローズを強制的にOKで動作させる。
    private boolean forceQuit = false;

    @Override
    public void execute() {
        if (quitting) {
            return;
        }
        quitting = true;

        try {
            ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
            // A null or unmodified project goes straight to closing without a prompt.
            if (model != null && model.modelTransaction.isModified() && !AppContext.isSelfTesting()) { // セルフテスト中はダイアログ不要、すぐにクローズ
                int isSave = ErrorReporter.confirm("app", "ask_save_file.message");
                // Only YES saves; CANCEL returns below unless forceQuit is set, and any other
                // answer, such as NO, closes without saving.
                if (isSave == JOptionPane.YES_OPTION) {
                    SaveAsPrjCommand saveCommand = new SaveAsPrjCommand();
                    String modelName = model.modelTransaction.getName();
                    // A named project is saved back to its own file with no overwrite question; an
                    // untitled one (name null or "no_title") leaves the file unset for
                    // SaveAsPrjCommand.
                    if (modelName != null && !modelName.equals("no_title")) {
                        saveCommand.setFile(new File(modelName));
                        saveCommand.setAskOverwrite(false);
                    }
                    runCommand(saveCommand);
                    // Any result other than 0 stops the quit and clears the flag, unless forceQuit
                    // makes it go on closing anyway.
                    if (saveCommand.getResult() != 0
                            && !forceQuit) {
                        quitting = false;
                        return;
                    }
                }
                else if (isSave == JOptionPane.CANCEL_OPTION && !forceQuit) {
                    quitting = false;
                    return; // 終了フラグを戻す。
                }
            }
            ClosePrjCommand closeProjectCommand = new ClosePrjCommand();
            closeProjectCommand.setProject(model);
            runCommand(closeProjectCommand);
            if (!AppContext.isRestarting() && !AppContext.isSelfTesting()) { // 再起動もセルフテストもしないならウィンドウ情報を保持
                saveWindowState();
            }
            // Plugins are stopped after the project is closed and before the shared services below
            // are released.
            stopPlugins();
            ErrorReporter.getInstance().dispose();
            ObserverRegistry.removeAll();
            FlavorChecker.dispose();
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        }
        // This is outside the try, so the frame is detached and the context cleared even after a
        // reported error.
        detachView();
        AppContext.clear();

        if (!AppContext.isSelfTesting()) { // セルフテスト時はSystem.exit(0)しない。
            System.exit(0);
        }
        else {
            // Turns self-testing off once the quit finishes, leaving the JVM running.
            AppContext.setSelfTesting(false);
        }
    }

    /**
     * プラグインを停止する
     */
    public void stopPlugins() {
        Iterable<IPluginManager> pluginManagers = PluginSettings.getPluginManagers();
        // Managers are stopped in iteration order; an exception from one leaves the rest running
        // and goes to the catch in execute.
        pluginManagers.forEach(m -> m.stop());
    }

    /**
     * 現在のビューとの関連付けを解除する。再起動時は関連付けを解除しない。
     */
    public void detachView() {
        if (!AppContext.isRestarting()) {
            AppContext.EDITING.setMainFrame(null);
        }
    }

    /**
     * ウィンドウやツールの状態を保存する
     */
    private void saveWindowState() {
        MainFrame mainFrame = AppContext.EDITING.getMainFrame();
        // The maximized state is recorded and then cleared, so the size and location read next are
        // taken with the frame no longer maximized.
        boolean isMaximized = mainFrame.isMaximized();
        // ウィンドウのサイズをセーブ
        Messages.INSTANCE.setBoolean("ui.window.size.maximized", isMaximized);
        if (isMaximized) {
            mainFrame.setMaximized(false);
        }
        Messages.INSTANCE.setInt("ui.window.size.width", mainFrame.getWindowSize().width);
        Messages.INSTANCE.setInt("ui.window.size.height", mainFrame.getWindowSize().height);
        // ウィンドウの位置
        Messages.INSTANCE.setInt("ui.window.location.x", mainFrame.getWindowLocation().x);
        Messages.INSTANCE.setInt("ui.window.location.y", mainFrame.getWindowLocation().y);

        // ワークディレクトリ
        Messages.INSTANCE.setProperty("ui.workdir", AppContext.getWorkDir());
        Messages.INSTANCE.setProperty("ui.workdir.template.project", AppContext.getProjectTemplateDir());
        Messages.INSTANCE.setProperty("ui.workdir.template.mm", AppContext.getMindMapTemplateDir());
        Messages.INSTANCE.setProperty("ui.workdir.template.activity.diagram", AppContext.getActivityTemplateDir());
        Messages.INSTANCE.setProperty("ui.workdir.template.flowchart", AppContext.getFlowchartTemplateDir());

        // Javadir
        Messages.INSTANCE.setProperty("ui.javadir", AppContext.getJavaDir());

        // The recent lists are written into Messages before save so they are persisted together
        // with the window values.
        saveRecentFiles();
        saveRecentTemplates();
        saveRecentTools();
        Messages.INSTANCE.save();
    }

    /**
     * 最近使ったツールのリストを保存
     */
    private void saveRecentTools() {
        // Refreshed first so that the saved list is current.
        ProjectHolder.INSTANCE.refreshRecentTools();
        List<String> recentTools = ProjectHolder.INSTANCE.getRecentTools();
        String toolsString = joinWithSpaces(recentTools);
        Messages.INSTANCE.setProperty("jude.recent_external_tool", toolsString);
    }

    /**
     * Appends a space after each entry, so ["a", "b"] gives "a b " and an empty list gives "".
     */
    private String joinWithSpaces(List<String> list) {
        StringBuilder ret = new StringBuilder();
        for (String s : list) {
            ret.append(s);
            ret.append(" ");
        }
        return ret.toString();
    }

    private void saveRecentFiles() {
        // 無効な最近使ったファイル名は消す
        if (Messages.INSTANCE.getBoolean("basic.remove_invalid_recent_file_names")) {
            ProjectHolder.INSTANCE.removeInvalidRecentFiles();
        }
        // 最初にクリアする
        int heitht = Messages.INSTANCE.getCount("jude.recent_file_number");
        // Slots up to the old count are blanked first, so shrinking from 5 to 3 files clears keys
        // 3 and 4, which would otherwise linger.
        for (int i = 0; i < heitht; i++) {
            String fileKey = "jude.recent_file_" + i;
            Messages.INSTANCE.setProperty(fileKey, "");
            fileKey = "jude.recent_file_" + i + "_opened_diagrams";
            Messages.INSTANCE.setProperty(fileKey, "");
        }
        // 保存
        List<String> recentFiles = ProjectHolder.INSTANCE.getRecentFiles();
        List<String> recentDiagrams = ProjectHolder.INSTANCE.getRecentOpenedDiagrams();
        for (int i = 0; i < recentFiles.size(); i++) {
            String file = recentFiles.get(i);
            // recentDiagrams is read at the same index, pairing file i with its opened-diagram
            // entry.
            String diagram = recentDiagrams.get(i);
            String fileKey = "jude.recent_file_" + i;
            Messages.INSTANCE.setProperty(fileKey, file);
            fileKey = "jude.recent_file_" + i + "_opened_diagrams";
            Messages.INSTANCE.setProperty(fileKey, diagram);
        }
        // サイズを更新する
        Messages.INSTANCE.setProperty("jude.recent_file_number", String.valueOf(recentFiles.size()));
    }

    private void saveRecentTemplates() {
        if (Messages.INSTANCE.getBoolean("basic.remove_invalid_recent_file_names")) {
            ProjectHolder.INSTANCE.removeInvalidRecentProjectTemplates();
            ProjectHolder.INSTANCE.removeInvalidRecentMindMapTemplates();
            ProjectHolder.INSTANCE.removeInvalidRecentActivityTemplates();
            ProjectHolder.INSTANCE.removeInvalidRecentFlowchartTemplates();
        }

        saveRecentList(ProjectHolder.INSTANCE.getRecentMindMapTemplates(), "jude.recent_template_mm_file_", "jude.recent_template_mm_file_number");
        saveRecentList(ProjectHolder.INSTANCE.getRecentProjectTemplates(), "jude.recent_template_project_file_",
                "jude.recent_template_project_file_number");
        saveRecentList(ProjectHolder.INSTANCE.getRecentActivityTemplates(), "jude.recent_template_activity_file_",
                "jude.recent_template_activity_file_number");
        saveRecentList(ProjectHolder.INSTANCE.getRecentFlowchartTemplates(), "jude.recent_template_flowchart_file_",
                "jude.recent_template_flowchart_file_number");
    }

    /**
     * Uses the same clear-then-write pattern as saveRecentFiles for one list: keys are prefix plus
     * index, such as "jude.recent_template_mm_file_0", and sizeKey gets the new count last.
     */
    private void saveRecentList(List<String> lst, String prefix, String sizeKey) {
        int height = Messages.INSTANCE.getCount(sizeKey);
        for (int i = 0; i < height; i++) {
            String fileKey = prefix + i;
            Messages.INSTANCE.setProperty(fileKey, "");
        }
        for (int i = 0; i < lst.size(); i++) {
            String file = lst.get(i);
            String fileKey = prefix + i;
            Messages.INSTANCE.setProperty(fileKey, file);
        }
        Messages.INSTANCE.setProperty(sizeKey, String.valueOf(lst.size()));
    }

    public void setForceQuit(boolean forceQuit) {
        this.forceQuit = forceQuit;
    }
}
