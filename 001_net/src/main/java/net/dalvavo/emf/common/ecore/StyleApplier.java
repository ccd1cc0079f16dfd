package net.dalvavo.emf.common.ecore;

import java.util.List;

import net.dalvavo.dd.dg.Style;

/**
 * Applies styles to graphical elements.
 */
public final class StyleApplier {

	private StyleApplier() {
	}

	/**
	 * Makes the styles, in order, the only ones in the target list; null entries are left out.
	 */
	public static void apply(List<Style> target, List<? extends Style> styles) {
		target.clear();
		for (Style style : styles) {
			if (style != null && !target.contains(style)) {
				target.add(style);
			}
		}
	}
}
