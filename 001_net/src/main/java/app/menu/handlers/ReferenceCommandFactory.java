package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * Where a diagram command works: the diagram, the elements it refers to (the selection it starts
 * from or the elements it moves) and the location new elements are put at.
 */
public class ReferenceCommandFactory {

    private final Diagram diagram;
    private final List<Object> contexts;
    private final Point2D2 location;

    /**
     * @param contexts the elements referred to; null for none
     * @param location where new elements go; null to keep their own locations
     */
    public ReferenceCommandFactory(Diagram diagram, Collection<?> contexts, Point2D2 location) {
        this.diagram = diagram;
        this.contexts = contexts == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(contexts));
        this.location = location;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public List<Object> getContexts() {
        return contexts;
    }

    public Point2D2 getLocation() {
        return location;
    }
}
