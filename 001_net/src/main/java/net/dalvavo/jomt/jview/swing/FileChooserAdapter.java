/*
 * Puts a JFileChooser behind the FileSelector interface. Each method casts the inherited
 * fileChooser field and forwards to it, and dialogs open relative to parentComponent. The
 * constructor attaches FileFilterSyncListener: when the user switches filters, it rewrites the
 * extension of the typed file name to match the new filter. The add-filter helpers skip a filter
 * the chooser already lists, and the add-and-select variants also make it the current filter.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AppContext;
import app.FileChooserBase;
import app.menu.handlers.MessageResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import net.dalvavo.golf.widget.FileSelector;
import net.dalvavo.jmodel.FileExtensions;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;

public class FileChooserAdapter extends FileChooserBase implements FileSelector {

    /**
     * Each constant without its first character; showOpenProjectDialog passes them to
     * ExtensionFileFilter in this form.
     */
    private static final String projectExtension = FileExtensions.PROJECT_EXTENSION.substring(1);
    private static final String legacyProjectExtension = FileExtensions.LEGACY_PROJECT_EXTENSION.substring(1);

    private Component parentComponent;

    /**
     * The name field is looked up once, at construction. If none is found, the typed name is
     * always treated as empty and filter changes leave the selection alone.
     */
    private class FileFilterSyncListener implements PropertyChangeListener {
        JFileChooser chooser = null;
        JTextField nameField = null;
        public FileFilterSyncListener(JFileChooser chooser) {
            this.chooser = chooser;
            this.nameField = (JTextField) findComponent(chooser, JTextField.class);
        }

        /**
         * Depth-first search in getComponents order. It returns the first component whose class is
         * the given class or a subclass of it, or null if none matches.
         */
        public Component findComponent(Component frame, Class<?> findComponentClass) {
            if (findComponentClass.isAssignableFrom(frame.getClass())) {
                return frame;
            }
            if (frame instanceof Container) {
                Component[] component = ((Container) frame).getComponents();
                for (int i = 0; i < component.length; i++) {
                    Component found = findComponent(component[i], findComponentClass);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // "fileFilterChanged" is JFileChooser's filter property. The old value is the previous
            // filter and the new value is the one just selected.
            if (evt.getPropertyName().equals("fileFilterChanged")) {
                String currentName = "";
                if (nameField != null) {
                    currentName = nameField.getText();
                }
                if (currentName.length() > 0) {
                    if (evt.getOldValue() instanceof ExtensionFileFilter) {
                        String extension = ((ExtensionFileFilter) evt.getOldValue()).getExtension(new File(currentName));
                        if (extension != null) {
                            // Cuts the old extension and the character before it. For example, if
                            // getExtension returns "xml" for "model.xml", 9 − 3 − 1 = 5 leaves
                            // "model". Math.max keeps the end index from going negative.
                            currentName = currentName.substring(0, Math.max(currentName.length() - extension.length() - 1, 0));
                        }
                    }
                    if (evt.getNewValue() instanceof ExtensionFileFilter) {
                        ExtensionFileFilter eff = (ExtensionFileFilter) evt.getNewValue();
                        // Only the first key the map's iterator yields is appended, so a
                        // multi-extension filter contributes just one extension.
                        Iterator<String> ite = eff.getExtensionMap().keySet().iterator();
                        if (ite.hasNext()) {
                            String ext = ite.next();
                            currentName += "." + ext;
                        }
                    }
                    File newFile = new File(currentName);
                    // Applied through BackgroundRunner.runLater, so the chooser is not changed
                    // inside its own filter-change notification.
                    BackgroundRunner.runLater(() -> { chooser.setSelectedFile(newFile); });
                }
            }
        }
    }

    public FileChooserAdapter(JFileChooser jfc) {
        // Uses the main window's component, cast to Frame, as the dialog parent.
        this((Frame) AppContext.EDITING.getWindowManager().getMainWindow().getComponent(), jfc);
    }

    public FileChooserAdapter(Component comp, JFileChooser jfc) {
        super(jfc);
        this.parentComponent = comp;
        // One listener per adapter, so wrapping the same chooser twice registers two of them.
        jfc.addPropertyChangeListener(new FileFilterSyncListener(jfc));
    }

    @Override
    public File getSelectedFile2() {
        return ((JFileChooser) fileChooser).getSelectedFile();
    }

    @Override
    public void addAndSelectExtensionFilter(String extension, String description) {
        // Unlike addAndSelectExtensionsFilter, this first turns off the accept-all filter, which
        // leaves only the added filters to choose from.
        ExtensionFileFilter f = new ExtensionFileFilter(extension, description);
        ((JFileChooser) fileChooser).setAcceptAllFileFilterUsed(false);
        addChoosableFilter(f);
        selectFilter(f);
    }

    @Override
    public void setSelectedFile(File selectedFile) {
        ((JFileChooser) fileChooser).setSelectedFile(selectedFile);
    }

    public void selectFilter(FileFilter newFilter) {
        ((JFileChooser) fileChooser).setFileFilter(newFilter);
    }

    @Override
    public void addExtensionsFilter(String[] extensions, String description) {
        addChoosableFilter(new ExtensionFileFilter(extensions, description));
    }

    @Override
    public void addExtensionFilter(String extension, String description) {
        addChoosableFilter(new ExtensionFileFilter(extension, description));
    }

    @Override
    public void addAndSelectExtensionsFilter(String[] extensions, String description) {
        ExtensionFileFilter f = new ExtensionFileFilter(extensions, description);
        addChoosableFilter(f);
        selectFilter(f);
    }

    /**
     * Duplicates are detected with List.contains, that is, with equals on the existing filters.
     * The null branch adds the filter directly.
     */
    public void addChoosableFilter(ExtensionFileFilter f) {
        FileFilter[] filters = ((JFileChooser) fileChooser).getChoosableFileFilters();
        if (filters != null) {
            List<FileFilter> fl = Arrays.asList(filters);
            if (!fl.contains(f)) {
                ((JFileChooser) fileChooser).addChoosableFileFilter(f);
            }
        } else {
            ((JFileChooser) fileChooser).addChoosableFileFilter(f);
        }
    }

    @Override
    public boolean showOpenProjectDialog() {
        addAndSelectExtensionsFilter(
            new String[]{legacyProjectExtension, projectExtension},
            "Project Files "
        );

        return this.showOpenDialog2();
    }

    @Override
    public boolean showSaveDialog2() {
        // Cancel and error both give false; only APPROVE_OPTION gives true.
        int returnVal = ((JFileChooser) fileChooser).showSaveDialog(parentComponent);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        return true;
    }

    @Override
    public boolean showOpenDialog2() {
        int returnVal = ((JFileChooser)fileChooser).showOpenDialog(parentComponent);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * A fixed constant; it does not read the chooser's current selection mode.
     */
    public int getDirectorySelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }

    @Override
    public int getDialogType2() {
        return ((JFileChooser) fileChooser).getDialogType();
    }

    @Override
    public void setDialogType2(int type) {
        ((JFileChooser) fileChooser).setDialogType(type);
    }

    public void setFileSelectionMode2(int mode) {
        ((JFileChooser) fileChooser).setFileSelectionMode(mode);
    }

    public void setToolTipText(String text) {
        ((JFileChooser) fileChooser).setToolTipText(text);
    }

    public void setApproveText(String text) {
        ((JFileChooser) fileChooser).setApproveButtonText(text);
    }

    public void setApproveToolTip(String text) {
        ((JFileChooser) fileChooser).setApproveButtonToolTipText(text);
    }

    public boolean showSelectDialog() {
        // Uses a localized "select" label as the approve button text. It compares against
        // getApproveOption, which a subclass may override.
        int returnVal = ((JFileChooser)fileChooser).showDialog(parentComponent,MessageResources.getResources().getString("ui.button.select.label"));
        if (returnVal != getApproveOption()) {
            return false;
        }
        return true;
    }

    public int getApproveOption() {
        return JFileChooser.APPROVE_OPTION;
    }

    public void setCurrentDirectory2(File selectedFile) {
        ((JFileChooser) fileChooser).setCurrentDirectory(selectedFile);
    }

    @Override
    public FileFilter getFileFilter2() {
        return ((JFileChooser) fileChooser).getFileFilter();
    }

    @Override
    public void setDialogTitle2(String title) {
        ((JFileChooser) fileChooser).setDialogTitle(title);
    }

    public void setMultiSelection(boolean multi) {
        ((JFileChooser) fileChooser).setMultiSelectionEnabled(multi);
    }

    /**
     * Returns more than one file only after setMultiSelection(true).
     */
    public File[] getSelectedFiles2() {
        return ((JFileChooser) fileChooser).getSelectedFiles();
    }
}
