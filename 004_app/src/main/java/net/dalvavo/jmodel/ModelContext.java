package net.dalvavo.jmodel;

/**
 * The model a view shows: the document of the open project, as the source of the elements the
 * view lists and of the changes it follows.
 */
public class ModelContext {

    /** The document the view takes its elements and change notices from. */
    public final ModelEvent modelSource;

    /** The same document, as the runner of the transactions the view's commands edit in. */
    public final ModelEvent modelEvent;

    /** The project's document, as the filter of the elements that belong to the project. */
    public final net.dalvavo.jomt.jutil.ElementFilter filter;

    public ModelContext(ModelEvent modelSource) {
        this.modelSource = modelSource;
        this.modelEvent = modelSource;
        this.filter = modelSource;
    }
}
