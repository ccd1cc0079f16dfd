package support;

import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Tells which diagram elements without a style map interface of their own take style values: the
 * presentations and the mind map topics and diagrams, which keep them by key.
 */
public final class StyleSupport {

    private StyleSupport() {
    }

    /** True when the element keeps style values, so one under the key can be set on it. */
    public static boolean check(DiagramElement element, String key) {
        return key != null && styleMapOf(element) != null;
    }

    /** The style values of the element by key, or null when it keeps none. */
    static Map<String, String> styleMapOf(DiagramElement element) {
        if (element instanceof Presentation) {
            return ((Presentation) element).getStyleMap();
        }
        if (element instanceof MMTopicShape) {
            return ((MMTopicShape) element).getStyleMap();
        }
        if (element instanceof MMDiagram) {
            return ((MMDiagram) element).getStyleMap();
        }
        if (element instanceof MMBoundaryShape) {
            return ((MMBoundaryShape) element).getStyleMap();
        }
        if (element instanceof MMLinkEdge) {
            return ((MMLinkEdge) element).getStyleMap();
        }
        return null;
    }
}
