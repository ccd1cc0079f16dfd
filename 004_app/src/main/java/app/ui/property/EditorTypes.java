package app.ui.property;

/**
 * The kinds of editors a property panel can register for a feature. NAMESPACE_EDITOR: the
 * namespace that holds the element, by its qualified name.
 */
public enum EditorTypes {
    NAMESPACE_EDITOR
}
