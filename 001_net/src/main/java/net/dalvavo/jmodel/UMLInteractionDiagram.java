package net.dalvavo.jmodel;

/**
 * A diagram of an interaction: a sequence or a communication diagram.
 */
public interface UMLInteractionDiagram extends UMLDiagram {
}
