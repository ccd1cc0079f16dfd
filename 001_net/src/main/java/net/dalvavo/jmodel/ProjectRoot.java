package net.dalvavo.jmodel;

/**
 * The root of a loaded project as the model scopes see it: the document that provides the
 * project's editing domain.
 */
public class ProjectRoot {

    /** The document whose editing domain holds the project. */
    public final ModelEvent domainProvider;

    public ProjectRoot(ModelEvent domainProvider) {
        this.domainProvider = domainProvider;
    }
}
