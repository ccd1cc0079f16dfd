/*
 * A use case diagram that adds nothing to UMLDiagramImpl; the public constructor binds it to the
 * UMLUseCaseDiagram EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLUseCaseDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A UseCase diagram.
 */
public class UMLUseCaseDiagramImpl extends UMLDiagramImpl implements UMLUseCaseDiagram {

    public UMLUseCaseDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLUseCaseDiagram"));
    }

    protected UMLUseCaseDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
