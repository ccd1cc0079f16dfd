package net.dalvavo.jmodel;

import java.util.List;

/**
 * File types the save dialog offers: whole projects and single diagrams.
 */
public final class ProjectFileTypes {

    public static final String PROJECT_EXTENSION = ProjectFiles.EXTENSION;

    public static final String DIAGRAM_EXTENSION = ProjectFiles.DIAGRAM_EXTENSION;

    private ProjectFileTypes() {
    }

    /**
     * The project file extensions, with their leading dots.
     */
    public static List<String> getExtensions() {
        return ProjectFiles.getExtensions();
    }
}
