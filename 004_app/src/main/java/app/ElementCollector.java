package app;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

/**
 * The elements of a diagram gathered into one flat list: each element followed by the elements
 * it owns.
 */
public class ElementCollector extends ArrayList<DiagramElement> {

    private static final long serialVersionUID = 1L;

    /**
     * A new collector holding the elements and all they own; with visibleOnly, hidden shapes and
     * what they own are left out.
     */
    public ElementCollector collect(List<? extends DiagramElement> elements, boolean visibleOnly) {
        ElementCollector result = new ElementCollector();
        result.addAll(elements, visibleOnly);
        return result;
    }

    private void addAll(List<? extends DiagramElement> elements, boolean visibleOnly) {
        for (DiagramElement element : elements) {
            if (visibleOnly && element instanceof Shape && !((Shape) element).isVisible()) {
                continue;
            }
            add(element);
            addAll(element.getOwnedObjects(), visibleOnly);
        }
    }
}
