package net.dalvavo.jmodel;

/**
 * An object diagram.
 */
public interface UMLObjectDiagram extends UMLStructureDiagram {
}
