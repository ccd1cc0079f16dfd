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
}
