package app.ui.property;

/**
 * The kinds of editors a property panel can register for a feature, as the namespace panels name
 * them. NAMESPACE: the namespace that holds the element, by its qualified name.
 */
public enum EditorKinds {
    NAMESPACE
}
