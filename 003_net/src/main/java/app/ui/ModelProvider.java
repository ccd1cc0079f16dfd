package app.ui;

/**
 * Something that shows or edits a model and can hand it out.
 */
public interface ModelProvider {

    /**
     * The model behind this object; implementations narrow the type.
     */
    Object getModel();
}
