package net.dalvavo.jmodel;

/**
 * An instance specification drawn as a box.
 */
public interface InstancePresentation extends LabelPresentation {

    void setNameVisible(boolean visible);

    void setTypeVisible(boolean visible);
}
