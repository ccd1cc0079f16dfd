package net.dalvavo.model.extension;

import java.util.List;

import javax.swing.Icon;

/**
 * Reads the hyperlinks of model and diagram elements and the icons they are shown with.
 */
public final class HyperlinkUtils {

	private HyperlinkUtils() {
	}

	/** @see HyperlinkUtil#getHyperlinks(Object) */
	public static List<Hyperlink> getHyperlinks(Object element) {
		return HyperlinkUtil.getHyperlinks(element);
	}

	/** @see HyperlinkUtil#getIcon(Hyperlink) */
	public static Icon getIcon(Hyperlink hyperlink) {
		return HyperlinkUtil.getIcon(hyperlink);
	}
}
