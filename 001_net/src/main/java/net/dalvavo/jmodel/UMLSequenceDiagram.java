package net.dalvavo.jmodel;

/**
 * A sequence diagram.
 */
public interface UMLSequenceDiagram extends UMLInteractionDiagram {
}
