/*
 * A sequence diagram, one of the interaction diagrams, bound by its public constructor to the
 * UMLSequenceDiagram EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLSequenceDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A Sequence diagram.
 */
public class UMLSequenceDiagramImpl extends UMLInteractionDiagramImpl implements UMLSequenceDiagram {

    public UMLSequenceDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLSequenceDiagram"));
    }

    protected UMLSequenceDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
