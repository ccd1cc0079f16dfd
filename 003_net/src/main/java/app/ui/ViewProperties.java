package app.ui;

/**
 * The properties of a view that a diagram handler applies changed values to.
 */
public interface ViewProperties {
}
