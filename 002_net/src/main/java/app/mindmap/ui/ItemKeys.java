package app.mindmap.ui;

/**
 * The kinds of fields the project view panels can register for a feature. NAMESPACE: the model
 * element a mind map (or any element) belongs to, by its qualified name.
 */
public enum ItemKeys {
	NAMESPACE
}
