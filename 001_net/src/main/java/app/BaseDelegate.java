package app;

/**
 * Answers for a view by asking the object given to it, the model.
 */
public class BaseDelegate {

    /**
     * The object the queries are forwarded to.
     */
    protected final Object model;

    public BaseDelegate(Object model) {
        this.model = model;
    }
}
