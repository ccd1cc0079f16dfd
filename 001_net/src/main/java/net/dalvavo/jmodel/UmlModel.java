package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.UMLFactory;

/**
 * The root of a new project: a fresh, empty UML model.
 */
public class UmlModel extends ModelRoot {

    public UmlModel() {
        super(UMLFactory.eINSTANCE.createModel());
    }
}
