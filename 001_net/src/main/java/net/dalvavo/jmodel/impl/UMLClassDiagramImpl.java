/*
 * A class diagram that adds no behaviour to UMLDiagramImpl; the public constructor binds it to the
 * UMLClassDiagram EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLClassDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A Class diagram.
 */
public class UMLClassDiagramImpl extends UMLDiagramImpl implements UMLClassDiagram {

    public UMLClassDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLClassDiagram"));
    }

    protected UMLClassDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
