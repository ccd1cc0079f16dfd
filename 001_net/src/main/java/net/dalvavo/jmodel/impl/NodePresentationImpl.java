/*
 * A node presentation that adds nothing to its classifier base; its no-argument constructor
 * supplies the NodePresentation EClass, and subclasses pass their own.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.NodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A node cube.
 */
public class NodePresentationImpl extends ClassifierPresentationImpl implements NodePresentation {

    public NodePresentationImpl() {
        this(JmodelPackageImpl.eClass("NodePresentation"));
    }

    protected NodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
