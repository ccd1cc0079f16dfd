package app;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Sets the style of diagram elements back to the default.
 */
public final class StyleReset {

	/** Entries of a topic's style map that tell its state rather than its look; they stay. */
	private static final List<String> STATE_KEYS = Arrays.asList(MMTopicShape.STYLE_POSITION_FIXED,
			MMTopicShape.STYLE_MANUALLY_PLACED, MMTopicShape.STYLE_CUSTOM);

	private StyleReset() {
	}

	/**
	 * Takes away the element's own style and the style values of its style map, so it is drawn in
	 * the default style again; null is left alone.
	 */
	public static void resetStyle(DiagramElement element) {
		if (element == null) {
			return;
		}
		element.setStyle(null);
		Map<String, String> styles = element instanceof MMTopicShape ? ((MMTopicShape) element).getStyleMap()
				: element instanceof IStyleMapOwner ? ((IStyleMapOwner) element).getStyleMap() : null;
		if (styles != null) {
			styles.keySet().removeIf(key -> !STATE_KEYS.contains(key));
		}
	}
}
