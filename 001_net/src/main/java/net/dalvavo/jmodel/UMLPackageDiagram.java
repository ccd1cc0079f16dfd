package net.dalvavo.jmodel;

/**
 * A package diagram: packages and their dependencies.
 */
public interface UMLPackageDiagram extends UMLStructureDiagram {
}
