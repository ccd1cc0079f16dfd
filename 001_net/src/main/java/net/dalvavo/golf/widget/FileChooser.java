package net.dalvavo.golf.widget;

import java.io.File;

/**
 * A dialog that lets the user pick a file. A simple chooser only implements chooseFile or
 * chooseFileToOpen (each defaults to the other) and setTitle; it has fixed filters, so the filter
 * methods leave it as it is, and showing it and reading the chosen file are one step:
 * getSelectedFile shows the dialog. Choosers with filters override the rest.
 */
public interface FileChooser {
    public void setTitle(String title);

    /**
     * Shows the dialog and returns the chosen file, or null when it was cancelled.
     */
    public default File chooseFile() {
        return chooseFileToOpen();
    }

    public default File chooseFileToOpen() {
        return chooseFile();
    }

    /**
     * Adds a filter of files with any of the extensions.
     */
    public default void addFilter(String[] extensions, String description) {
    }

    /**
     * Adds a filter of files with any of the extensions and makes it the chosen one.
     */
    public default void addDefaultFilter(String[] extensions, String description) {
        addFilter(extensions, description);
    }

    public default void addExtensionFilter(String extension, String description) {
        addFilter(new String[] {extension}, description);
    }

    public default void setAcceptAllFilterUsed(boolean used) {
    }

    /**
     * The filter the user chose; null when the chooser has no filters to choose from.
     */
    public default javax.swing.filechooser.FileFilter getFileFilter() {
        return null;
    }

    /**
     * Shows the dialog to open a file; false when it was cancelled. A simple chooser shows it in
     * getSelectedFile instead, so this returns true.
     */
    public default boolean showOpenDialog() {
        return true;
    }

    /**
     * Shows the dialog to save a file and returns the chosen file, or null when it was
     * cancelled.
     */
    public default File showDialog() {
        return chooseFile();
    }

    public default File getSelectedFile() {
        return chooseFileToOpen();
    }

    /** The file the dialog starts with; a chooser that cannot preselect a file ignores it. */
    public default void setSelectedFile(File file) {
    }

    /** True when the user approved a file in the last dialog. */
    public default boolean isApproved() {
        return getSelectedFile() != null;
    }

    /** Shows the dialog to save a file; false when it was cancelled. */
    public default boolean showSaveDialog() {
        return showDialog() != null;
    }

    /** The same as addExtensionFilter. */
    public default void addChoice(String extension, String description) {
        addExtensionFilter(extension, description);
    }

    /** Offers only files with the extension. */
    public default void setFilter(String extension, String description) {
        setAcceptAllFilterUsed(false);
        addDefaultFilter(new String[] {extension}, description);
    }

    /** The same as getFileFilter. */
    public default javax.swing.filechooser.FileFilter getSelectedFilter() {
        return getFileFilter();
    }

    /** Adds a filter of files with the one extension. */
    public default void addFilter(String extension, String description) {
        addFilter(new String[] {extension}, description);
    }
}
