package app.ui.property;

/**
 * Where the rows of a table of a property tab come from: the model objects reached from the
 * edited element along the paths the tab adds.
 */
public interface TableInput {
}
