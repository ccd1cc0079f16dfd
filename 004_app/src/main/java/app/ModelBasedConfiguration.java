package app;

import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetConfiguration;

import org.eclipse.uml2.uml.Classifier;

/**
 * A facet configuration that takes the default types of new elements from a model.
 */
public interface ModelBasedConfiguration extends FacetConfiguration {

    /**
     * The default type set under the key for the facet. When none is set and orDefault holds,
     * the type the configuration falls back to; otherwise null.
     */
    Classifier getDefaultType(Facet facet, String key, boolean orDefault);
}
