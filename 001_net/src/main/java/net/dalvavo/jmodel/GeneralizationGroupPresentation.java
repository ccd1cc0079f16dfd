package net.dalvavo.jmodel;

/**
 * The shared part of several generalizations to one general classifier, drawn as one line that
 * forks to the specific ones.
 */
public interface GeneralizationGroupPresentation extends CompositeJomtPresentation {

    /** The generalization lines of the group. */
    default java.util.List<GeneralizationPresentation> getGeneralizations() {
        java.util.List<GeneralizationPresentation> generalizations = new java.util.ArrayList<GeneralizationPresentation>();
        for (BinaryRelationPresentation member : getMembers()) {
            if (member instanceof GeneralizationPresentation) {
                generalizations.add((GeneralizationPresentation) member);
            }
        }
        return generalizations;
    }

    /** Where the shared line forks to the specific classifiers, kept as "x,y". */
    default void setBranchPoint(net.dalvavo.golf.geom2D.GeomPoint point) {
        if (point == null) {
            getStyleMap().remove("branch.point");
        } else {
            getStyleMap().put("branch.point", point.getX() + "," + point.getY());
        }
    }

    /** The general classifier the group's lines share; null while the group has no member. */
    default JomtPresentation getSuperPresentation() {
        java.util.List<GeneralizationPresentation> generalizations = getGeneralizations();
        return generalizations.isEmpty() ? null : generalizations.get(0).getTargetPresentation();
    }
}
