package net.dalvavo.jmodel;

/**
 * A component instance.
 */
public interface ComponentInstancePresentation extends LabelPresentation {

    void setNameVisible(boolean visible);

    void setTypeVisible(boolean visible);
}
