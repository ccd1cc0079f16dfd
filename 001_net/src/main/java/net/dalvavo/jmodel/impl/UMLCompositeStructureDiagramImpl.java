/*
 * A composite structure diagram that adds nothing to UMLDiagramImpl; the public constructor binds
 * it to the UMLCompositeStructureDiagram EClass, and subclasses supply their own EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A CompositeStructure diagram.
 */
public class UMLCompositeStructureDiagramImpl extends UMLDiagramImpl implements UMLCompositeStructureDiagram {

    public UMLCompositeStructureDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLCompositeStructureDiagram"));
    }

    protected UMLCompositeStructureDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
