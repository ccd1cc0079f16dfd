package app.ui;

import java.awt.geom.Rectangle2D;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.golf.geom2D.Rectangle;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;

/**
 * Resolves what a link, a selection or a scene node points at to diagram elements, and where
 * those elements lie.
 */
public final class HyperlinkResolver {

    private HyperlinkResolver() {
    }

    /**
     * The area the elements cover; empty when none of them has bounds.
     *
     * @param deep also take the elements they own
     */
    public static Rectangle2D getBounds(Iterable<? extends DiagramElement> elements, boolean deep) {
        return PointFactory.toRectangle2D(new BoundsCalculator().computeBounds(elements, deep));
    }

    /**
     * Same as {@link #getBounds(Iterable, boolean)}, as a diagram rectangle.
     */
    public static Rectangle collectBounds(Iterable<? extends DiagramElement> elements, boolean deep) {
        Bounds bounds = new BoundsCalculator().computeBounds(elements, deep);
        return new Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * The model object a hyperlink of the target leads to: for a diagram element that shows
     * model elements, the first of them; else the target itself.
     */
    public static EObject resolve(EObject target) {
        if (target instanceof DiagramElement) {
            DiagramElement element = (DiagramElement) target;
            if (!element.getModelElements().isEmpty()) {
                return element.getModelElements().get(0);
            }
        }
        return target;
    }

    /**
     * The diagram element the node shows, or null.
     */
    public static DiagramElement getDiagramElement(ModelType node) {
        return node != null ? toDiagramElement(node.getModel()) : null;
    }

    /**
     * The object itself when it is a diagram element, else what it adapts to; null when neither.
     */
    public static DiagramElement toDiagramElement(Object object) {
        if (object == null) {
            return null;
        }
        return Adapters.adapt(object, DiagramElement.class);
    }
}
