package net.dalvavo.jmodel;

/**
 * The frame around a diagram's content.
 */
public interface FramePresentation extends LabelPresentation {

    boolean isVisible();
}
