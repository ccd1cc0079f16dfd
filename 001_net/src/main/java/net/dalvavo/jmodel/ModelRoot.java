package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;

/**
 * The UML model at the top of a project, together with the document that holds it.
 */
public class ModelRoot {

    /** The root of the project opened last; getRootPackage answers from it. */
    static ModelRoot current;

    /** The document holding the model; set when the root is given to a document. */
    public ModelEvent document;

    private final Model model;

    public ModelRoot(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    /**
     * The top package of the current project's model, or null when no project is open.
     */
    public static Package getRootPackage() {
        return current == null ? null : current.getModel();
    }
}
