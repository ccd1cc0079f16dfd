package net.dalvavo.model.extension;

import java.util.Map;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.emf.ecore.EObject;

/**
 * Reads and writes the extension values the application keeps on diagrams.
 */
public final class ExtensionUtil {

	/** The style key the extension type of a diagram is kept under. */
	private static final String DIAGRAM_TYPE = "diagram.type";

	private ExtensionUtil() {
	}

	/** The extension type of the diagram, or null when it has none. */
	public static String getDiagramType(EObject diagram) {
		Map<String, String> styles = stylesOf(diagram);
		return styles == null ? null : styles.get(DIAGRAM_TYPE);
	}

	/** Gives the diagram the extension type; null removes it. */
	public static void setDiagramType(EObject diagram, String type) {
		Map<String, String> styles = stylesOf(diagram);
		if (styles == null) {
			throw new IllegalArgumentException("No extension type can be kept on " + diagram);
		}
		if (type == null) {
			styles.remove(DIAGRAM_TYPE);
		} else {
			styles.put(DIAGRAM_TYPE, type);
		}
	}

	private static Map<String, String> stylesOf(EObject diagram) {
		if (diagram instanceof MMDiagram) {
			return ((MMDiagram) diagram).getStyleMap();
		}
		if (diagram instanceof IStyleMapOwner) {
			return ((IStyleMapOwner) diagram).getStyleMap();
		}
		return null;
	}
}
