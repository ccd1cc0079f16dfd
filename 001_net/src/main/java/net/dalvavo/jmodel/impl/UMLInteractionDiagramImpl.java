package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLInteractionDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * Base of the diagrams of an interaction.
 */
public abstract class UMLInteractionDiagramImpl extends UMLDiagramImpl implements UMLInteractionDiagram {

    protected UMLInteractionDiagramImpl(EClass eClass) {
        super(eClass);
    }
}
