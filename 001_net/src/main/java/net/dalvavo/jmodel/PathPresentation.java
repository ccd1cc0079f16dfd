package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * A presentation drawn as a line through points.
 */
public interface PathPresentation extends JomtPresentation {

    /** The labels drawn along the line. */
    List<LabelPresentation> getLabels();

    /** The points of the line, from its source end. */
    List<GeomPoint> getPoints();

    /** The points the line was created with. */
    List<GeomPoint> getInitialPoints();

    /** The first label of the path, which shows its name; null when the path has none. */
    default LabelPresentation getLabel() {
        List<LabelPresentation> labels = getLabels();
        return labels == null || labels.isEmpty() ? null : labels.get(0);
    }
}
