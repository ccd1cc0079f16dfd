package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * An icon made of icons painted at offsets, one over another in the order they were added. Its
 * size is what covers them all.
 */
public final class CompositeIcon implements Icon {

	private final List<Placed> parts;

	private final int width;

	private final int height;

	private CompositeIcon(List<Placed> parts) {
		this.parts = new ArrayList<>(parts);
		int w = 0;
		int h = 0;
		for (Placed part : parts) {
			w = Math.max(w, part.x + part.icon.getIconWidth());
			h = Math.max(h, part.y + part.icon.getIconHeight());
		}
		this.width = w;
		this.height = h;
	}

	/** A builder of a composite icon. */
	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		for (Placed part : parts) {
			part.icon.paintIcon(c, g, x + part.x, y + part.y);
		}
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	private static final class Placed {
		final Icon icon;
		final int x;
		final int y;

		Placed(Icon icon, int x, int y) {
			this.icon = icon;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Collects the icons of a composite icon with their offsets; null icons are left out.
	 */
	public static final class Builder {

		private final List<Placed> parts = new ArrayList<>();

		Builder() {
		}

		/** Adds the icon at the top-left corner. */
		public Builder add(Icon icon) {
			return add(icon, 0, 0);
		}

		/** Adds the icon at the offset. */
		public Builder add(Icon icon, int x, int y) {
			if (icon != null) {
				parts.add(new Placed(icon, x, y));
			}
			return this;
		}

		public CompositeIcon build() {
			return new CompositeIcon(parts);
		}
	}
}
