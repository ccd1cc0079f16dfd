package app;

import java.util.Collection;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

/**
 * Measures the area diagram elements cover.
 */
public final class ElementBounds {

    private ElementBounds() {
    }

    /**
     * The smallest rectangle holding the bounds of all the shapes among the elements; empty
     * bounds when there is none.
     */
    public static Bounds computeBounds(Collection<? extends DiagramElement> elements) {
        Bounds result = new Bounds();
        boolean any = false;
        for (DiagramElement element : elements) {
            if (element instanceof Shape && ((Shape) element).getBounds() != null) {
                if (!any) {
                    result.setRect(((Shape) element).getBounds());
                    any = true;
                } else {
                    result.add(((Shape) element).getBounds());
                }
            }
        }
        return result;
    }
}
