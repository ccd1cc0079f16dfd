package net.dalvavo.jmodel;

/**
 * An open project as the save and edit commands see it: its document under the names they use,
 * and whether it may be written in place.
 */
public class ProjectDocument extends ModelProject {

    /** Extension of project files, with the leading dot. */
    public static final String PROJECT_EXTENSION = ProjectFiles.EXTENSION;

    /** The older project file extension, still written when the user asks for it. */
    public static final String DALVAVO_EXTENSION = ProjectFiles.ALTERNATE_EXTENSION;

    /** The project's document. */
    public final ModelEvent model;

    /** The project's document, as the filter of the elements that belong to the project. */
    public final ModelEvent elementFilter;

    /** The project's document, as the store of its elements. */
    public final ModelEvent store;

    /** The project's document, as the holder of the editing domain. */
    public final ModelEvent editingContext;

    /** The project's document, as the record of what undo takes back. */
    public final ModelEvent undoManager;

    /** The project's document, as the input the exporters read the model from. */
    public final ModelEvent input;

    /** The project's document, as the session's document whose domain an export copies. */
    public final ModelEvent document;

    public ProjectDocument(ModelEvent document) {
        super(document);
        this.model = document;
        this.elementFilter = document;
        this.store = document;
        this.editingContext = document;
        this.undoManager = document;
        this.input = document;
        this.document = document;
    }

    public static boolean isProjectFile(String fileName) {
        return ProjectFiles.isProjectFile(fileName);
    }

    public boolean isReadOnly() {
        return model.isReadOnly();
    }

    /**
     * Marks the document and every resource of the project read-only or writable.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        model.setReadOnly(readOnly);
    }

    public void setModified(boolean modified) {
        model.setModified(modified);
    }
}
