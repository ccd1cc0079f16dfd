package net.dalvavo.jomt.jview;

import org.eclipse.emf.ecore.EObject;

/**
 * Adapts a diagram node to the model element it shows.
 */
public interface ElementAdapter {

    EObject getTarget();
}
