package net.dalvavo.jmodel;

/**
 * Project file extensions as the file choosers name them.
 */
public final class FileExtensions {

    public static final String PROJECT_EXTENSION = ProjectFiles.EXTENSION;

    public static final String LEGACY_PROJECT_EXTENSION = ProjectFiles.ALTERNATE_EXTENSION;

    private FileExtensions() {
    }
}
