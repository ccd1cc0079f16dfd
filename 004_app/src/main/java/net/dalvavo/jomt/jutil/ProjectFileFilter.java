package net.dalvavo.jomt.jutil;

import net.dalvavo.jmodel.ProjectFiles;

/**
 * The file filter of project files: folders and files with a project extension.
 */
public class ProjectFileFilter extends ExtensionFileFilter {

    public ProjectFileFilter() {
        super(new String[] { ProjectFiles.EXTENSION.substring(1), ProjectFiles.ALTERNATE_EXTENSION.substring(1) },
                "Project Files");
    }
}
