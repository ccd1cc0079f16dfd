/*
 * A package diagram that adds nothing to UMLDiagramImpl; the public constructor binds it to the
 * UMLPackageDiagram EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLPackageDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A package diagram.
 */
public class UMLPackageDiagramImpl extends UMLDiagramImpl implements UMLPackageDiagram {

    public UMLPackageDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLPackageDiagram"));
    }

    protected UMLPackageDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
