package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Classifier;

/**
 * An instance specification box.
 */
public interface InstanceSpecificationPresentation extends InstancePresentation {

    /** Whether the slots (attribute links) are drawn. */
    void setAttributeLinkVisible(boolean visible);

    /** Whether the values of the slots are drawn. */
    void setAttributeLinkValueVisible(boolean visible);

    /** Whether slots without a value are drawn. */
    void setNoValueAttributeLinkVisible(boolean visible);

    void setTaggedValueVisible(boolean visible);

    /** True when the shown instance has a type: a classifier, or a typed represented element. */
    boolean isTyped();

    /** The first classifier of the shown instance specification, or null. */
    Classifier getClassifier();

    default boolean isObjectNameVisible() {
        return !"false".equals(getStyleMap().get("instance.name.visibility"));
    }

    default void setObjectNameVisible(boolean visible) {
        getStyleMap().put("instance.name.visibility", String.valueOf(visible));
    }

    default boolean isInstanceNameVisible() {
        return !"false".equals(getStyleMap().get("instance.name.visibility"));
    }

    default boolean isInstanceTypeVisible() {
        return !"false".equals(getStyleMap().get("instance.type.visibility"));
    }

    default boolean isObjectAttributeVisible() {
        return !"false".equals(getStyleMap().get("attribute.link.visibility"));
    }

    default void setObjectAttributeVisible(boolean visible) {
        getStyleMap().put("attribute.link.visibility", String.valueOf(visible));
    }

    default boolean isAttributeVisible() {
        return !"false".equals(getStyleMap().get("attribute.link.visibility"));
    }

    default boolean isObjectAttributeValueVisible() {
        return !"false".equals(getStyleMap().get("attribute.link.value.visibility"));
    }

    default void setObjectAttributeValueVisible(boolean visible) {
        getStyleMap().put("attribute.link.value.visibility", String.valueOf(visible));
    }

    default boolean isAttributeValueVisible() {
        return !"false".equals(getStyleMap().get("attribute.link.value.visibility"));
    }

    default boolean isNoValueAttributeVisible() {
        return !"false".equals(getStyleMap().get("no.value.attribute.link.visibility"));
    }

    default void setNoValueAttributeVisible(boolean visible) {
        getStyleMap().put("no.value.attribute.link.visibility", String.valueOf(visible));
    }

    /** The instance specification shown; null when there is none. */
    default org.eclipse.uml2.uml.InstanceSpecification getInstanceSpecification() {
        return getModel() instanceof org.eclipse.uml2.uml.InstanceSpecification
                ? (org.eclipse.uml2.uml.InstanceSpecification) getModel() : null;
    }

    /** The image the instance is drawn with; null for the default drawing. */
    default String getCustomIcon() {
        return getStyleMap().get("icon.resource");
    }

    /** The form the instance is drawn in (0: as a box). */
    default int getDisplayMode() {
        return getIconMode();
    }

    /** Whether the instance is drawn small. */
    default boolean isCompact() {
        return "true".equals(getStyleMap().get("compact"));
    }

    default void setVisible(boolean visible) {
        getStyleMap().put("visible", String.valueOf(visible));
    }

    /** The height of the name compartment. */
    default double getLabelHeight() {
        return getRowHeight() + getTopMargin() + getBottomMargin();
    }

    /** The height below the name compartment. */
    default double getBodyHeight() {
        return Math.max(0, getHeight() - getLabelHeight());
    }

    /** The same as getHeight. */
    default double getTotalHeight() {
        return getHeight();
    }
}
