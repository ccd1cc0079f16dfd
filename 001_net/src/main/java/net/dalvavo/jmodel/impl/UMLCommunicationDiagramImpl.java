/*
 * A communication diagram, one of the interaction diagrams; the public constructor binds it to the
 * UMLCommunicationDiagram EClass, and subclasses pass their own EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLCommunicationDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A Communication diagram.
 */
public class UMLCommunicationDiagramImpl extends UMLInteractionDiagramImpl implements UMLCommunicationDiagram {

    public UMLCommunicationDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLCommunicationDiagram"));
    }

    protected UMLCommunicationDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
