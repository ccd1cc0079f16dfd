package net.dalvavo.jmodel;

/**
 * A project with its document; entities names the document as the validation and import
 * commands see it.
 */
public class ModelProject extends ProjectInfo {

    /** The project's document; its elements are the project's entities. */
    public final ModelEvent entities;

    public ModelProject(ModelEvent document) {
        this.modelEvent = document;
        this.session = document;
        this.elementFilter = document;
        this.transaction = document;
        this.entities = document;
        trackFile(document);
    }

    /** Forgets what undo could take back. */
    public void clearUndoHistory() {
        if (modelEvent != null && modelEvent.getDomain() != null) {
            modelEvent.getDomain().getCommandStack().flush();
        }
    }
}
