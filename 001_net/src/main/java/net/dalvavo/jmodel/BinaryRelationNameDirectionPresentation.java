package net.dalvavo.jmodel;

/**
 * The small arrow beside a relation's name that shows in which direction the name reads. Its
 * direction is 0 (from source to target) or 1 (the reverse).
 */
public interface BinaryRelationNameDirectionPresentation extends Presentation {
    int getDirection();

    void setDirection(int direction);

    boolean isVisible();

    void setVisible(boolean visible);
}
