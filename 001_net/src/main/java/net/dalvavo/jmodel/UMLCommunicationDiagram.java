package net.dalvavo.jmodel;

/**
 * A communication diagram.
 */
public interface UMLCommunicationDiagram extends UMLInteractionDiagram {
}
