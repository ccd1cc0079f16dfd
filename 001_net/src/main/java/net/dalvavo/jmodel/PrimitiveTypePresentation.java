package net.dalvavo.jmodel;

/**
 * A primitive type box.
 */
public interface PrimitiveTypePresentation extends DataTypePresentation {
}
