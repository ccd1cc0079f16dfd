package net.dalvavo.jmodel;

/**
 * A diagram of the structure of a system: class, object, package and composite structure
 * diagrams.
 */
public interface UMLStructureDiagram extends UMLDiagram {
}
