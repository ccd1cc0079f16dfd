package app.menu.handlers;

import net.dalvavo.project.Facet;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;

/**
 * Finds the classifier a model element's property refers to, within a facet of the project.
 */
public interface TypeResolver {

    /**
     * @param context the facet whose model is searched
     * @param element the element whose property names the type
     * @param property the name of the property
     * @return the classifier, or null when none is found
     */
    Classifier resolve(Facet context, Element element, String property);
}
