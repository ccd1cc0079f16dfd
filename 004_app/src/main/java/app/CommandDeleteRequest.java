package app;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.ecore.EObject;

/**
 * Asks for the model elements to be deleted, as seen from a diagram.
 */
public class CommandDeleteRequest {

    private final Diagram diagram;

    private final List<? extends EObject> elements;

    private final Map<String, ?> options;

    /**
     * @param diagram the diagram the deletion starts from, or null
     * @param elements the model elements to delete
     * @param options settings of the deletion by name, or null for none
     */
    public CommandDeleteRequest(Diagram diagram, List<? extends EObject> elements, Map<String, ?> options) {
        this.diagram = diagram;
        this.elements = elements != null ? elements : Collections.<EObject>emptyList();
        this.options = options != null ? options : Collections.<String, Object>emptyMap();
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public List<? extends EObject> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public Map<String, ?> getOptions() {
        return options;
    }
}
