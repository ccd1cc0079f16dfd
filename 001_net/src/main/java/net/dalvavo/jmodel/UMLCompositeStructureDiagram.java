package net.dalvavo.jmodel;

/**
 * A composite structure diagram.
 */
public interface UMLCompositeStructureDiagram extends UMLStructureDiagram {
}
