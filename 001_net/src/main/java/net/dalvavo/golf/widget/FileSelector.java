package net.dalvavo.golf.widget;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser backed by a Swing chooser. It has operations of its own; the file chooser
 * operations are made of them.
 */
public interface FileSelector extends FileChooserWidget {
    public File getSelectedFile2();

    public FileFilter getFileFilter2();

    public void setDialogTitle2(String title);

    public void setCurrentDirectory2(File directory);

    public void setFileSelectionMode2(int mode);

    public void addExtensionFilter(String extension, String description);

    public void addExtensionsFilter(String[] extensions, String description);

    public void addAndSelectExtensionFilter(String extension, String description);

    public void addAndSelectExtensionsFilter(String[] extensions, String description);

    public boolean showOpenDialog2();

    public boolean showSaveDialog2();

    /**
     * Opens the chooser for a project file; true when one was approved.
     */
    public boolean showOpenProjectDialog();

    /**
     * One of the JFileChooser dialog types: open or save.
     */
    public int getDialogType2();

    public void setDialogType2(int type);

    @Override
    public default void setSaveDialog(boolean save) {
        setDialogType2(save ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
    }

    @Override
    public default void setChooserTitle(String title) {
        setDialogTitle2(title);
    }

    @Override
    public default void setInitialDirectory(File directory) {
        setCurrentDirectory2(directory);
    }

    @Override
    public default void setSelectionMode(int mode) {
        setFileSelectionMode2(mode);
    }

    @Override
    public default void addFilter(String extension, String description) {
        addExtensionFilter(extension, description);
    }

    @Override
    public default void addCompositeFilter(String[] extensions, String description) {
        addExtensionsFilter(extensions, description);
    }

    @Override
    public default void setExtensionFilter(String[] extensions, String description) {
        addAndSelectExtensionsFilter(extensions, description);
    }

    /**
     * The Swing chooser keeps its own all-files filter, which choosing a filter of extensions
     * takes out; there is nothing else to set.
     */
    @Override
    public default void setAllFilesFilterEnabled(boolean enabled) {
    }

    /**
     * Opens the dialog the chooser was made as: a save dialog or an open one.
     */
    @Override
    public default boolean openDialog() {
        return getDialogType2() == JFileChooser.SAVE_DIALOG ? showSaveDialog2() : showOpenDialog2();
    }

    /**
     * True when the chooser holds a selected file.
     */
    @Override
    public default boolean isApproved() {
        return getSelectedFile2() != null;
    }

    @Override
    public default File getSelectedFile() {
        return getSelectedFile2();
    }

    @Override
    public default FileFilter getFileFilter() {
        return getFileFilter2();
    }
}
