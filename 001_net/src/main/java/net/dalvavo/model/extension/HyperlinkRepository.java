package net.dalvavo.model.extension;

import java.util.List;

import javax.swing.Icon;

/**
 * Finds the hyperlinks stored on model and diagram elements.
 */
public final class HyperlinkRepository {

	private HyperlinkRepository() {
	}

	/** @see HyperlinkUtil#getHyperlinks(Object) */
	public static List<Hyperlink> findHyperlinks(Object element) {
		return HyperlinkUtil.getHyperlinks(element);
	}

	/** @see HyperlinkUtil#getIcon(Hyperlink) */
	public static Icon iconOf(Hyperlink hyperlink) {
		return HyperlinkUtil.getIcon(hyperlink);
	}
}
