package net.dalvavo.notation.mindmap;

/**
 * The side of the root topic a mind map topic grows on.
 */
public enum MMOrientationKind {

	/** Not placed on a side, as the root topic. */
	NONE(0),

	/** On the left of the root topic. */
	LEFT(1),

	/** On the right of the root topic. */
	RIGHT(2),

	/** Placed freely, not attached to the root topic. */
	FLOATING(3);

	private final int value;

	MMOrientationKind(int value) {
		this.value = value;
	}

	/**
	 * The orientation with the value, or null when there is none.
	 */
	public static MMOrientationKind get(int value) {
		for (MMOrientationKind kind : values()) {
			if (kind.value == value) {
				return kind;
			}
		}
		return null;
	}
}
