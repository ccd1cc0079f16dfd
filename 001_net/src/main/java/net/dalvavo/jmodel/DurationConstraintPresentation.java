package net.dalvavo.jmodel;

/**
 * A duration constraint of a sequence diagram.
 */
public interface DurationConstraintPresentation extends LabelPresentation {

    /**
     * The ends of the line that spans the constrained duration: the middle of the top edge and the
     * middle of the bottom edge.
     */
    default java.util.List<net.dalvavo.golf.geom2D.GeomPoint> getPoints() {
        net.dalvavo.golf.geom2D.Area area = getArea();
        double x = area.getX() + area.getWidth() / 2;
        java.util.List<net.dalvavo.golf.geom2D.GeomPoint> points = new java.util.ArrayList<net.dalvavo.golf.geom2D.GeomPoint>();
        points.add(new net.dalvavo.golf.geom2D.GeomPoint(x, area.getY()));
        points.add(new net.dalvavo.golf.geom2D.GeomPoint(x, area.getY() + area.getHeight()));
        return points;
    }
}
