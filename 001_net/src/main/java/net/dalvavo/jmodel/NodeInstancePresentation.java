package net.dalvavo.jmodel;

/**
 * A node instance drawn as a cube.
 */
public interface NodeInstancePresentation extends LabelPresentation {

    void setNameVisible(boolean visible);

    void setTypeVisible(boolean visible);
}
