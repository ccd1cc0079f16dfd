package net.dalvavo.model.extension;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells whether an element shows the hyperlink mark.
 */
public final class HyperlinkSupport {

	private HyperlinkSupport() {
	}

	/**
	 * True when the element has hyperlinks, or, for a diagram element, when one of the model
	 * elements it presents has.
	 */
	public static boolean hasHyperlinks(EObject element) {
		if (element == null) {
			return false;
		}
		if (!HyperlinkUtil.getHyperlinks(element).isEmpty()) {
			return true;
		}
		if (element instanceof DiagramElement) {
			for (EObject model : ((DiagramElement) element).getModelElements()) {
				if (!HyperlinkUtil.getHyperlinks(model).isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
}
