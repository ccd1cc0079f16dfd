package app;

import org.eclipse.emf.ecore.EObject;

/**
 * What is selected in a view, standing for a model element.
 */
public interface SelectionItem {

    /** The model element the selection stands for, or null. */
    EObject getModel();
}
