package net.dalvavo.jmodel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * File name extensions of project files. A project is one XMI file holding the UML model and its
 * diagrams; EXTENSION is the one new projects are saved with, ALTERNATE_EXTENSION the older one
 * that is still opened.
 */
public class ProjectFiles {

    /** Extension of project files written by this version, with the leading dot. */
    public static final String EXTENSION = ".dvx";

    /** Extension new project files get when the user types none. */
    public static final String DEFAULT_EXTENSION = EXTENSION;

    /** Older project file extension, still accepted when opening. */
    public static final String ALTERNATE_EXTENSION = ".dalvavo";

    /** Extension of files that hold a single exported diagram. */
    public static final String DIAGRAM_EXTENSION = ".dvd";

    private static final List<String> EXTENSIONS = Collections.unmodifiableList(Arrays.asList(EXTENSION,
            ALTERNATE_EXTENSION));

    private ProjectFiles() {
    }

    /**
     * Returns the project file extensions with their leading dots, the default one first.
     */
    public static List<String> getExtensions() {
        return EXTENSIONS;
    }

    /**
     * True when the name ends, in any letter case, with one of the project file extensions.
     */
    public static boolean isProjectFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        String lower = fileName.toLowerCase(Locale.ENGLISH);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProjectFile(File file) {
        return file != null && isProjectFile(file.getName());
    }
}
