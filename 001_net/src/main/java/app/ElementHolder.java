package app;

import org.eclipse.emf.ecore.EObject;

/**
 * Something shown on a diagram that holds the model element it stands for.
 */
public interface ElementHolder {

    EObject getModel();
}
