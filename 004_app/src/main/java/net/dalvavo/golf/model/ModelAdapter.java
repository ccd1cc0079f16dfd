package net.dalvavo.golf.model;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives a model element's adapter of a given type, such as its item property source.
 */
public interface ModelAdapter {
    /**
     * The element's adapter of the type, or null when it has none.
     */
    public Object adapt(EObject element, Class<?> type);
}
