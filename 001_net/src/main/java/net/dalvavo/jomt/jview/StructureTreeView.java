package net.dalvavo.jomt.jview;

/**
 * The view of the project that shows the model as a tree of its elements.
 */
public interface StructureTreeView {
}
