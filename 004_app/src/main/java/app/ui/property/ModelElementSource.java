package app.ui.property;

/**
 * Marks an object that raises property change events on behalf of a model element. Such events
 * come from the model rather than from the user.
 */
public interface ModelElementSource {
}
