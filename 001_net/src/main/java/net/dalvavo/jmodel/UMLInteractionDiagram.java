package net.dalvavo.jmodel;

/**
 * A diagram of an interaction: a sequence or a communication diagram.
 */
public interface UMLInteractionDiagram extends UMLDiagram {

    /** The interaction the diagram shows; null when it is owned by none. */
    default org.eclipse.uml2.uml.Interaction getInteraction() {
        Object owner = getOwner();
        return owner instanceof org.eclipse.uml2.uml.Interaction ? (org.eclipse.uml2.uml.Interaction) owner : null;
    }
}
