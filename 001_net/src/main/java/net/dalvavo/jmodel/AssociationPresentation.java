package net.dalvavo.jmodel;

/**
 * An association line.
 */
public interface AssociationPresentation extends BinaryRelationPresentation {

    /** The label showing the association's name. */
    LabelPresentation getNameLabel();

    /** The presentations the line belongs with: its two ends and its labels. */
    java.util.List<Presentation> getRelatedPresentations();

    void setConstraintVisibility(String visibility);

    void setStereotypeVisibility(String visibility);

    void setEndVisibility(String visibility);

    void setEndVisibility(boolean visible);

    void setNameDirectionVisibility(String visibility);

    void setNameDirectionVisibility(boolean visible);

    void setNameDirectionVisible(boolean visible);

    // ----------------------------------------------------------------- further members

    /** The association shown; null when there is none. */
    default org.eclipse.uml2.uml.Association getAssociation() {
        return getModel() instanceof org.eclipse.uml2.uml.Association ? (org.eclipse.uml2.uml.Association) getModel() : null;
    }

    /** The end of the association at the source: its first member end; null for none. */
    default org.eclipse.uml2.uml.Property getSourceEnd() {
        org.eclipse.uml2.uml.Association association = getAssociation();
        return association == null || association.getMemberEnds().isEmpty() ? null : association.getMemberEnds().get(0);
    }

    /** The end of the association at the target: its second member end; null for none. */
    default org.eclipse.uml2.uml.Property getTargetEnd() {
        org.eclipse.uml2.uml.Association association = getAssociation();
        return association == null || association.getMemberEnds().size() < 2 ? null : association.getMemberEnds().get(1);
    }

    /** The presentations at the ends: source, then target. */
    default java.util.List<Presentation> getEndPresentations() {
        return getEnds();
    }

    /** Where an association class is anchored: the middle of the line; null without points. */
    default net.dalvavo.golf.geom2D.GeomPoint getAnchorPoint() {
        return pointAt(0.5);
    }

    /** The same as getPoints. */
    default java.util.List<net.dalvavo.golf.geom2D.Point2D2> getAnchorPoints() {
        return getPoints();
    }

    /** The same as getFallbackPoints: the straight line between the ends. */
    default java.util.List<net.dalvavo.golf.geom2D.Point2D2> getDefaultPoints() {
        return getFallbackPoints();
    }

    /** The same as getLabels. */
    default java.util.List<LabelPresentation> getAssociationLabels() {
        return getLabels();
    }

    /** The labels of the association's ends (role names). */
    default java.util.List<LabelPresentation> getRoleLabels() {
        return getPropertyLabels();
    }

    /** The same as getRoleLabels. */
    default java.util.List<LabelPresentation> getRoleNameLabels() {
        return getRoleLabels();
    }

    /** The same as getRoleLabels. */
    default java.util.List<LabelPresentation> getEndAttributeLabels() {
        return getRoleLabels();
    }

    /** The labels that show a multiplicity ("1", "0..*", ...). */
    default java.util.List<LabelPresentation> getMultiplicityLabels() {
        java.util.List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>();
        for (LabelPresentation label : getLabels()) {
            String text = label.getLabel();
            if (text != null && text.matches("[0-9*]+(\\.\\.[0-9*]+)?")) {
                labels.add(label);
            }
        }
        return labels;
    }

    /** The qualifier boxes at the ends of the line. */
    default java.util.List<QualifierBoxPresentation> getQualifierBoxes() {
        java.util.List<QualifierBoxPresentation> boxes = new java.util.ArrayList<QualifierBoxPresentation>();
        for (net.dalvavo.dd.di.DiagramElement element : getOwnedObjects()) {
            if (element instanceof QualifierBoxPresentation) {
                boxes.add((QualifierBoxPresentation) element);
            }
        }
        return boxes;
    }

    /** Makes the label the name label: it becomes the first label of the line. */
    default void setNameLabel(LabelPresentation label) {
        LabelPresentation old = getNameLabel();
        if (old != null && old != label) {
            getOwnedObjects().remove(old);
        }
        getOwnedObjects().remove(label);
        getOwnedObjects().add(0, label);
    }

    private double offsetPart(String key, int index) {
        String value = getStyleMap().get(key);
        if (value != null) {
            String[] parts = value.split(",");
            try {
                return Double.parseDouble(parts[index].trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
        return 0;
    }

    /** How far the first end label lies from its end. */
    default double getFirstLabelOffsetX() {
        return offsetPart("label.offset.first", 0);
    }

    default double getFirstLabelOffsetY() {
        return offsetPart("label.offset.first", 1);
    }

    /** How far the second end label lies from its end. */
    default double getSecondLabelOffsetX() {
        return offsetPart("label.offset.second", 0);
    }

    default double getSecondLabelOffsetY() {
        return offsetPart("label.offset.second", 1);
    }

    /** Whether the line is routed automatically. */
    default boolean isAutoRouted() {
        return "true".equals(getStyleMap().get("auto.routed"));
    }

    private boolean shown(String key) {
        return !"false".equals(getStyleMap().get(key));
    }

    default boolean isEndLabelVisible() {
        return shown("end.visibility");
    }

    default boolean isRoleNameVisible() {
        return shown("end.visibility");
    }

    default boolean isMultiplicityVisible() {
        return shown("multiplicity.visibility");
    }

    default boolean isNameDirectionVisible() {
        return shown("name.direction.visibility");
    }

    /** The same as setNameDirectionVisible. */
    default void setDirectionVisible(boolean visible) {
        setNameDirectionVisible(visible);
    }

    /** Whether the visibility kinds of the ends are shown. */
    default boolean isEndVisibilityKindVisible() {
        return shown("end.visibility.kind.visibility");
    }

    default void setEndVisibilityKindVisible(boolean visible) {
        getStyleMap().put("end.visibility.kind.visibility", String.valueOf(visible));
    }

    /** The same as isEndVisibilityKindVisible. */
    default boolean isEndVisibilityVisible() {
        return isEndVisibilityKindVisible();
    }

    /** The same as isEndVisibilityKindVisible. */
    default boolean isVisibilityKindVisible() {
        return isEndVisibilityKindVisible();
    }

    /** The same as isEndVisibilityKindVisible. */
    default boolean isVisibilityShown() {
        return isEndVisibilityKindVisible();
    }

    /** The same as setEndVisibilityKindVisible. */
    default void setVisibilityKindVisible(boolean visible) {
        setEndVisibilityKindVisible(visible);
    }

    /** Attaches the source end of the line to the presentation. */
    default void setSourceRect(JomtPresentation source) {
        setSource(source);
    }

    /** Attaches the target end of the line to the presentation. */
    default void setTargetRect(JomtPresentation target) {
        setTarget(target);
    }
}
