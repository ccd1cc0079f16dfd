/*
 * Wraps a file chooser widget for saving and for picking project or diagram files, and remembers
 * in AppContext the last folder used for each purpose. The constructors open the widget in the
 * current directory, optionally limit it to the project file extensions, and preselect a file
 * named after the given path or the current project. Each choose method opens the dialog and
 * returns null if it is not confirmed. Otherwise it stores the chosen file's parent folder in the
 * matching AppContext path and returns the file.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.FileChooser;

import app.ui.property.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.ProjectFileTypes;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;

/**
 * 保存ダイアログ。
 * 当クラスはディレクトリパスの保持を行います。
 */
public class SaveFileChooser implements FileChooser {

    /**
     * The first character, the dot, is dropped so that these constants have the same bare form
     * that setFileFilters builds.
     */
    private static final String projectFileExtension =
      ProjectFileTypes.PROJECT_EXTENSION.substring(1);

    private static final String diagramFileExtension =
      ProjectFileTypes.DIAGRAM_EXTENSION.substring(1);

    private FileChooserWidget chooser;

    /**
     * コンストラクタです。
     */
    public SaveFileChooser() {
        // Both shorter constructors end in the three-argument one, here with an empty name and
        // with filters turned on.
        this("");
    }

    /**
     * コンストラクタです。
     *
     * @param fileName ファイル名
     */
    public SaveFileChooser(String fileName) {
        this(fileName, true);
    }

    /**
     * コンストラクタです。
     *
     * @param fileName ファイル名
     * @param setFilters フィルターを設定するかどうか
     */
    public SaveFileChooser(String fileName, boolean setFilters) {
        // The starting folder is the one AppContext holds as current; chooseFileToOpen updates it.
        String curDir = AppContext.getCurrentDirectory();
        chooser = WidgetFactory.getInstance().createFileChooser(curDir, "Save Dialog");

        if (setFilters) {
            setFileFilters(fileName);
        }
        selectFileByName(fileName);
    }

    private void selectFileByName(String fileName) {
        // fileName must not be null. An empty name taken from the project (a new one with no
        // diagram) selects no file, which would select the folder and open its parent.
        if (!fileName.equals("") && !fileNameFor(fileName).equals("")) {
            // The preselected path is the current directory plus the bare name from fileNameFor,
            // with no extension added.
            File file = new File(AppContext
                    .getCurrentDirectory()
                    + File.separator
                    + fileNameFor(fileName));
            chooser.setSelectedFile(file);
        }
    }

    public void setDefaultFileName(UMLDiagram diagram) {

        if (diagram == null) {
            return;
        }
        // The sanitized diagram name is placed in the current directory without an extension; a
        // null diagram leaves the selection unchanged.
        String name = NameUtil.sanitize(diagram.getName());
        File file = new File(AppContext.getCurrentDirectory(), name);
        chooser.setSelectedFile(file);
    }

    private void setFileFilters(String fileName) {

        // Only the project file types are offered, because the catch-all filter is turned off.
        chooser.setAllFilesFilterEnabled(false);

        // ファイルタイプ
        List extensionList = new ArrayList(); // ドット付き
        List<String> extensions = (List<String>) (List) ProjectFileTypes.getExtensions();
        for (String ext : extensions) {
            // Each registered extension loses its first character, the dot, just as the constants
            // above do.
            extensionList.add(ext.substring(1)); // 拡張子
        }
        String[] exts = (String[]) extensionList.toArray(new String[extensionList.size()]);
        String description = "Project Files ";
        chooser.setExtensionFilter(exts, description);
    }

    private String fileNameFor(String fileName) {
        String nm = "";
        // The placeholder no_title is replaced by defaultFileName. Any other path loses its folder
        // and extension: with a / separator, "dir/sample.ext" gives "sample", and "a.b/name" gives
        // "name" because that dot lies before the last separator.
        if ("no_title".equals(fileName)) {
            nm = defaultFileName();
        } else {
            int start = fileName.lastIndexOf(File.separator) + 1;
            int dot = fileName.lastIndexOf(".");
            nm = fileName.substring(start, dot < start ? fileName.length() : dot);
        }
        return nm;
    }

    /**
     * 保存ダイアログを開きます。
     *
     * @return ユーザが選択したファイル。何もファイルが選択されていない場合はnullを返します。
     */
    @Override
    public File chooseFileToOpen() {

        if (!chooser.openDialog()) {
            return null;
        }
        File file = chooser.getChosenFile();
        // The chosen file's folder becomes the current directory for choosers that are created
        // later.
        AppContext.setCurrentDirectory(file.getParent());
        return file;
    }

    public File chooseProjectFile() {

        // This method and the two below each set a filter for diagram and project files and start
        // in a remembered folder, each reading and saving a different AppContext path, so the
        // three remember separate places.
        String[] exts = { diagramFileExtension, projectFileExtension };
        String description = "Project Files ";
        chooser.setExtensionFilter(exts, description);

        // プロジェクト参照時のディレクトリを優先配置
        String initPath = AppContext.getMindmapTemplatePath();
        chooser.setInitialDirectory(new File(initPath));

        if (!chooser.openDialog()) {
            return null;
        }
        File file = chooser.getChosenFile();
        // Stored only when a file was confirmed; a cancelled dialog leaves the remembered folder
        // unchanged.
        AppContext.setMindmapTemplatePath(file.getParent());
        return file;
    }

    public File chooseFileToExport() {

        String[] exts = { diagramFileExtension, projectFileExtension };
        String description = "Project Files ";
        chooser.setExtensionFilter(exts, description);

        // プロジェクト参照時のディレクトリを優先配置
        String initPath = AppContext.getActivityTemplatePath();
        chooser.setInitialDirectory(new File(initPath));

        if (!chooser.openDialog()) {
            return null;
        }
        File file = chooser.getChosenFile();
        // Saves the folder of the chosen file to the path that this export chooser reads on its
        // next use.
        AppContext.setActivityTemplatePath(file.getParent());
        return file;
    }

    public File chooseFileToImport() {

        String[] exts = { diagramFileExtension, projectFileExtension };
        String description = "Project Files ";
        chooser.setExtensionFilter(exts, description);

        // プロジェクト参照時のディレクトリを優先配置
        String initPath = AppContext.getFlowchartTemplatePath();
        chooser.setInitialDirectory(new File(initPath));

        if (!chooser.openDialog()) {
            return null;
        }
        File file = chooser.getChosenFile();
        // Saves the folder of the chosen file to the path that this import chooser reads on its
        // next use.
        AppContext.setFlowchartTemplatePath(file.getParent());
        return file;
    }

    /**
     * chooser フィールドを返します。
     *
     * @return chooser。
     */
    public FileChooserWidget getChooser() {
        return chooser;
    }

    public static String defaultFileName() {

        // Uses the project name unless it is null or no_title; otherwise the name of the first
        // Diagram found in the project; otherwise an empty string.
        String candidate = "";
        {
            final Project project = ProjectAccess.getCurrentProject();
            {
                String name = project.getName();
                if (name != null && ! "no_title".equals(name)) {
                    candidate = name;
                } else {
                    Iterator it = ProjectElements.findAll(project, Diagram.class).iterator();
                    if (it.hasNext()) {
                        candidate = ((Diagram) it.next()).getName();
                    }
                }
            }
        }
        // Carriage returns and line feeds are removed before sanitizing, so a multi-line name
        // gives a file name on one line.
        return NameUtil.sanitize(candidate.replace("\r", "").replace("\n", ""));
    }

    /**
     * Dialogのtitleをセットする
     * @param title title文字列
     */
	public void setTitle(String title) {
        // Sets the title on the wrapped widget.
        chooser.setChooserTitle(title);
	}

}
