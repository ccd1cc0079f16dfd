/*
 * Builds a file chooser that opens in the application's current directory. It offers a filter for
 * the project extensions and, when extra extensions are given, a combined default filter plus one
 * filter per extra extension. getSelectedFile shows the chooser, appends a default extension when
 * the file is not recognized, and stores the file's folder as the new current directory.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;

/**
 * FileOpenDialog swing implementation.
 */
public class FileOpenDialog implements DialogTarget {

    private FileChooser fileDialog;

    public FileOpenDialog(Map<String, String> extensionMap) {
        String todayPath = AppContext.getCurrentDirectory();
        fileDialog = ColorPalette.getInstance().createFileDialog(todayPath, "Open Dialog");
        configureDialog(extensionMap);
    }

    /**
     * Project extensions lose their first character, so ".ext" becomes "ext". Map keys are
     * appended unchanged to the same list, so the combined filter covers both, and each map value
     * becomes the description of its key's own filter.
     */
    private void configureDialog(Map<String, String> extensionMap) {
        fileDialog.setAcceptAllFilterUsed(false);
        List<String> extensions = new ArrayList<String>();
        for (String ext : (List<String>) (List) ProjectFiles.getExtensions()) {
            extensions.add(ext.substring(1));
        }
        String[] filters = extensions.toArray(new String[extensions.size()]);
        fileDialog.addFilter(filters, "Project Files");
        if (!extensionMap.isEmpty()) {
            extensions.addAll(extensionMap.keySet());
            filters = extensions.toArray(new String[extensions.size()]);
            fileDialog.addDefaultFilter(filters, "Supported Project Files");
        }
        for (Map.Entry<String, String> each : extensionMap.entrySet()) {
            fileDialog.addExtensionFilter(each.getKey(), each.getValue());
        }
    }

    @Override
    public File getSelectedFile() {
        // Returns null when showOpenDialog reports that no file was chosen.
        if (!fileDialog.showOpenDialog()) {
            return null;
        }
        File selectedFile = fileDialog.getSelectedFile();
        String filePath = selectedFile.getAbsolutePath();
        if (!isProjectFile(selectedFile)) {
            // The default extension is appended even to a name that already has another one: with
            // ".ext" as the default, "notes.txt" becomes "notes.txt.ext".
            selectedFile = new File(filePath + getDefaultExtension());
        }

        AppContext.setCurrentDirectory(selectedFile.getParent());
        return selectedFile;
    }

    @Override
    public void setTitle(String title) {
        fileDialog.setTitle(title);
    }

    /**
     * A file also counts when the active filter is an ExtensionFileFilter whose map has the file's
     * extension as a key.
     */
    protected boolean isProjectFile(File file) {
        if (ProjectFiles.isProjectFile(file)) {
            return true;
        }
        Object fileFilter = fileDialog.getFileFilter();
        if (fileFilter instanceof ExtensionFileFilter) {
            ExtensionFileFilter extensionFileFilter = (ExtensionFileFilter) fileFilter;
            Map extensionMap = extensionFileFilter.getExtensionMap();
            if (extensionFileFilter.getExtension(file) != null) {
                return extensionMap.containsKey(extensionFileFilter.getExtension(file));
            }
        }
        return false;
    }

    /**
     * Keeps ProjectFiles.DEFAULT_EXTENSION unless the active ExtensionFileFilter's map lacks it,
     * compared without the leading dot. In that case the map's first key in iteration order gets a
     * "." prefix; an empty map leaves the default.
     */
    protected String getDefaultExtension() {
        String defaultExtension = ProjectFiles.DEFAULT_EXTENSION;
        Object fileFilter = fileDialog.getFileFilter();
        if (fileFilter instanceof ExtensionFileFilter) {
            ExtensionFileFilter extensionFileFilter = (ExtensionFileFilter) fileFilter;
            Map extensionMap = extensionFileFilter.getExtensionMap();
            if (!extensionMap.containsKey(defaultExtension.substring(1, defaultExtension.length()))) {
                Set<String> keySet = extensionMap.keySet();
                for (String each : keySet) {
                    defaultExtension = "." + each;
                    break;
                }
            }
        }
        return defaultExtension;
    }

}
