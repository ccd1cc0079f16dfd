package net.dalvavo.jmodel;

/**
 * A package drawn as a tabbed folder.
 */
public interface PackagePresentation extends LabelPresentation {

    /** Whether the name is drawn in the body instead of the tab. */
    void setNameInBody(boolean nameInBody);

    void setTaggedValuesVisible(boolean visible);
}
