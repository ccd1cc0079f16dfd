package net.dalvavo.jmodel;

/**
 * The association line of an association class.
 */
public interface AssociationPathPresentation extends AssociationPresentation {

    /** The anchors that tie the association to its association class, among its connections. */
    default java.util.List<AssociationClassAnchorPresentation> getAnchorPresentations() {
        java.util.List<AssociationClassAnchorPresentation> anchors = new java.util.ArrayList<AssociationClassAnchorPresentation>();
        for (BinaryRelationPresentation relation : getConnections()) {
            if (relation instanceof AssociationClassAnchorPresentation) {
                anchors.add((AssociationClassAnchorPresentation) relation);
            }
        }
        return anchors;
    }

    /** The anchors of association classes attached to the path. */
    default java.util.List<AssociationClassAnchorPresentation> getAnchors() {
        java.util.List<AssociationClassAnchorPresentation> anchors = new java.util.ArrayList<AssociationClassAnchorPresentation>();
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation instanceof AssociationClassAnchorPresentation) {
                anchors.add((AssociationClassAnchorPresentation) relation);
            }
        }
        return anchors;
    }

    /** The same as getTargetPresentation. */
    default JomtPresentation getTargetRect() {
        return getTargetPresentation();
    }

    /** Puts the middle of the path at the point, as its only bend point. */
    default void setAnchorPoint(net.dalvavo.golf.geom2D.Point2D2 point) {
        java.util.List<net.dalvavo.golf.geom2D.Point2D2> points = new java.util.ArrayList<net.dalvavo.golf.geom2D.Point2D2>(getPoints());
        if (points.size() >= 2) {
            net.dalvavo.golf.geom2D.Point2D2 first = points.get(0);
            net.dalvavo.golf.geom2D.Point2D2 last = points.get(points.size() - 1);
            points.clear();
            points.add(first);
            points.add(new net.dalvavo.golf.geom2D.GeomPoint(point));
            points.add(last);
            setPoints(points);
        }
    }

    default void setAutoRouted(boolean autoRouted) {
        getStyleMap().put("auto.routed", String.valueOf(autoRouted));
    }

    /** The same as setEndVisibilityKindVisible. */
    default void setEndVisibilityVisible(boolean visible) {
        setEndVisibilityKindVisible(visible);
    }

    default void setFirstLabelOffset(double x, double y) {
        getStyleMap().put("label.offset.first", x + "," + y);
    }

    default void setSecondLabelOffset(double x, double y) {
        getStyleMap().put("label.offset.second", x + "," + y);
    }
}
