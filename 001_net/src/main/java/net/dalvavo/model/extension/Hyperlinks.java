package net.dalvavo.model.extension;

import java.util.List;

/**
 * The hyperlinks of model and diagram elements.
 */
public final class Hyperlinks {

	private Hyperlinks() {
	}

	/** @see HyperlinkUtil#getHyperlinks(Object) */
	public static List<Hyperlink> getHyperlinks(Object element) {
		return HyperlinkUtil.getHyperlinks(element);
	}
}
