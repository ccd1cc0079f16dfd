package net.dalvavo.matrix;

import net.dalvavo.jmodel.UMLDiagram;

/**
 * A matrix diagram: a table of model elements against model elements, opened in the matrix
 * editor rather than the diagram editor.
 */
public interface UMatrixDiagram extends UMLDiagram {
}
