package app;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;

import net.dalvavo.project.Facet;

/**
 * A facet handler that makes the classifiers of its facet itself, such as one whose facet has its
 * own kind of class.
 */
public interface FacetClassifierCreator {

    /**
     * A new classifier in the facet, for the selected element, with the name; null to leave the
     * making to the default.
     *
     * @param context the selected element, or null
     * @param name the name, or null for a generated one
     */
    Classifier createClassifier(Facet facet, Element context, String name);
}
