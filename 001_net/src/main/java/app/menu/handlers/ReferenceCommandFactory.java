package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.emf.ecore.EObject;

/**
 * Where a diagram command works: the diagram, the elements it refers to (the selection it starts
 * from or the elements it moves) and the location new elements are put at.
 */
public class ReferenceCommandFactory {

    private final Diagram diagram;
    private final List<Object> contexts;
    private final Point2D2 location;
    private final Map<Class<?>, Object> options = new HashMap<>();

    /**
     * @param contexts the elements referred to; null for none
     * @param location where new elements go; null to keep their own locations
     */
    public ReferenceCommandFactory(Diagram diagram, Collection<?> contexts, Point2D2 location) {
        this.diagram = diagram;
        this.contexts = contexts == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(contexts));
        this.location = location;
    }

    /**
     * As the three-argument form; with no diagram given, the diagram is the one that holds the
     * parent element.
     */
    public ReferenceCommandFactory(Diagram diagram, Collection<?> contexts, Point2D2 location, DiagramElement parent) {
        this(diagram != null ? diagram : diagramOf(parent), contexts, location);
    }

    private static Diagram diagramOf(DiagramElement element) {
        for (EObject e = element; e != null; e = e.eContainer()) {
            if (e instanceof Diagram) {
                return (Diagram) e;
            }
        }
        return null;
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

    /** Sets the option of the given kind, such as a {@link ReferenceOptions.Kind}. */
    public <T> void setOption(Class<T> kind, T value) {
        options.put(kind, value);
    }

    /** The option of the given kind, or null when it is not set. */
    public <T> T getOption(Class<T> kind) {
        return kind.cast(options.get(kind));
    }
}
