package app;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * Puts elements on diagrams.
 */
public final class DiagramContents {

    private DiagramContents() {
    }

    /**
     * Adds the element to the owner's elements, or to the top level of the diagram when there is
     * no owner. An element already there is left in place.
     */
    public static void add(Diagram diagram, DiagramElement element, DiagramElement owner) {
        if (owner != null) {
            if (!owner.getOwnedObjects().contains(element)) {
                owner.getOwnedObjects().add(element);
            }
        } else if (!diagram.getElements().contains(element)) {
            diagram.getElements().add(element);
        }
    }
}
