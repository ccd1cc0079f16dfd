package net.dalvavo.emf.edit.provider.swing;

import javax.swing.Icon;

/**
 * Puts overlay icons over a base icon.
 *
 * @see CompositeIcon
 */
public final class IconComposer {

	private final CompositeIcon.Builder builder = CompositeIcon.builder();

	private IconComposer() {
	}

	/** A new composer with no icons yet. */
	public static IconComposer instance() {
		return new IconComposer();
	}

	/** The icon the others are painted over, at the top-left corner. */
	public IconComposer base(Icon icon) {
		builder.add(icon);
		return this;
	}

	/** An icon painted over the others at the offset. */
	public IconComposer overlay(Icon icon, int x, int y) {
		builder.add(icon, x, y);
		return this;
	}

	public CompositeIcon build() {
		return builder.build();
	}
}
