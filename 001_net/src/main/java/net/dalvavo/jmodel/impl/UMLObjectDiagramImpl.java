/*
 * An object diagram that adds nothing to UMLDiagramImpl; the public constructor binds it to the
 * UMLObjectDiagram EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLObjectDiagram;

import org.eclipse.emf.ecore.EClass;

/**
 * An object diagram.
 */
public class UMLObjectDiagramImpl extends UMLDiagramImpl implements UMLObjectDiagram {

    public UMLObjectDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLObjectDiagram"));
    }

    protected UMLObjectDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
