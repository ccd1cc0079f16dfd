package net.dalvavo.emf.edit.provider.swing;

/**
 * Builds icons made of icons painted at offsets, such as an element's icon with a mark beside it.
 *
 * @see CompositeIcon
 */
public final class CompositeIconBuilder {

	private CompositeIconBuilder() {
	}

	/** The same as {@link CompositeIcon#builder()}. */
	public static CompositeIcon.Builder create() {
		return CompositeIcon.builder();
	}
}
