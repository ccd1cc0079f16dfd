package net.dalvavo.jmodel;

/**
 * A sequence diagram.
 */
public interface UMLSequenceDiagram extends UMLInteractionDiagram {

    /** The interaction the diagram shows: its owner, when that is an interaction; else null. */
    default org.eclipse.uml2.uml.Interaction getInteraction() {
        Object owner = getOwner();
        return owner instanceof org.eclipse.uml2.uml.Interaction ? (org.eclipse.uml2.uml.Interaction) owner : null;
    }
}
