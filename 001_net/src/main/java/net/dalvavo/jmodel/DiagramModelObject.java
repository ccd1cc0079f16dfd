package net.dalvavo.jmodel;

/**
 * What a node of the diagram trees carries: the model object it shows and the object that
 * holds how it is viewed.
 */
public interface DiagramModelObject {

    /** The model object, or null. */
    Object getModelObject();

    /** The view-side object, or null. */
    Object getViewObject();
}
