package net.dalvavo.jmodel;

import java.io.File;

import net.dalvavo.core.product.Feature;
import net.dalvavo.project.Project;

/**
 * A project with the file it is kept in. The file follows the name of the project's document:
 * before the first save it is "no_title".
 */
public class ProjectInfo extends Project {

    /** The licensed feature the program needs to go on running. */
    public static final Feature product = ProductInfo.PRODUCT;

    /** The project file; its name is "no_title" while the project has none. */
    public File file;

    private static final String UNTITLED = "no_title";

    protected ProjectInfo() {
    }

    /**
     * Keeps {@link #file} on the document's name, now and whenever the document is saved under
     * another name.
     */
    protected void trackFile(ModelEvent document) {
        if (document == null) {
            file = new File(UNTITLED);
            return;
        }
        file = new File(document.getName());
        document.addPropertyChangeListener("name", event -> {
            Object name = event.getNewValue();
            file = new File(name == null ? document.getName() : name.toString());
        });
    }
}
