package net.dalvavo.jmodel;

/**
 * A model drawn as a package with the model triangle.
 */
public interface ModelPresentation extends PackagePresentation {

    /** Takes the label and compartments from the model element again. */
    void refresh();
}
