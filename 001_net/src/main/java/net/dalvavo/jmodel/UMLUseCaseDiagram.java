package net.dalvavo.jmodel;

/**
 * A use case diagram.
 */
public interface UMLUseCaseDiagram extends UMLDiagram {
}
