package net.dalvavo.notation.mindmap;

/**
 * The kinds of diagram the mind map notation provides, by the name diagrams of the kind are
 * registered and named under.
 */
public final class MindMapKinds {

	/** The mind map diagram. */
	public static final String MINDMAP = "MindMap";

	private MindMapKinds() {
	}
}
