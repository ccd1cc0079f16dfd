package net.dalvavo.jmodel;

/**
 * The dashed line from an association class box to its association line.
 */
public interface AssociationClassAnchorPresentation extends BinaryRelationPresentation {

    /** The association class box: the start of the dashed line. */
    void setAssociationClass(ClassifierPresentation associationClass);

    /** The association line: the end of the dashed line. */
    void setAssociationPath(AssociationPathPresentation associationPath);

    /** The association line the dashed line ends at. */
    AssociationPathPresentation getAssociationPath();

    /** Attaches the anchor to the association class: its source end. */
    default void attach(AssociationClassPresentation associationClass) {
        setSource(associationClass);
    }

    /** Attaches the anchor to the association's path: its target end. */
    default void attach(AssociationPathPresentation path) {
        setTarget(path);
    }

    /** The association class at the source end; null when that is none. */
    default AssociationClassPresentation getAssociationClass() {
        return getSourcePresentation() instanceof AssociationClassPresentation
                ? (AssociationClassPresentation) getSourcePresentation() : null;
    }

    /** Puts the end of the anchor on the path at the point. */
    default void setAnchorPoint(net.dalvavo.golf.geom2D.Point2D2 point) {
        java.util.List<net.dalvavo.golf.geom2D.Point2D2> points = new java.util.ArrayList<net.dalvavo.golf.geom2D.Point2D2>(getPoints());
        if (points.isEmpty()) {
            points.add(new net.dalvavo.golf.geom2D.GeomPoint(point));
        } else if (points.size() == 1) {
            points.add(new net.dalvavo.golf.geom2D.GeomPoint(point));
        } else {
            points.set(points.size() - 1, new net.dalvavo.golf.geom2D.GeomPoint(point));
        }
        setPoints(points);
    }
}
