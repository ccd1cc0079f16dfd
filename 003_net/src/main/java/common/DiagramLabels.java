package common;

import net.dalvavo.dd.di.Diagram;

/**
 * Texts that name a diagram in the editor's title and tabs.
 */
public final class DiagramLabels {

	private DiagramLabels() {
	}

	/**
	 * The name of the diagram; an empty text when there is no diagram or it has no name.
	 */
	public static String getLabel(Diagram diagram) {
		if (diagram == null || diagram.getName() == null) {
			return "";
		}
		return diagram.getName();
	}
}
