package app.menu.handlers;

/**
 * The adapter through which a diagram element is presented: diagram elements are adapted to this
 * type (see {@link DiagramEditorAdapterFactory}) to find how the kind of diagram or presentation
 * they belong to is shown.
 */
public interface PresentationAdapter {
}
