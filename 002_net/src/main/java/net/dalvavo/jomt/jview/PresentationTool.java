package net.dalvavo.jomt.jview;

/**
 * A tool that moves the presentations of a diagram element by a distance dragged.
 */
public interface PresentationTool {

    /** The presentation the tool was made for. */
    Object getPresentation();

    /** Moves the selected presentations by the distance, then updates what connects to them. */
    void move(double dx, double dy);
}
