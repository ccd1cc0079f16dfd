package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Property;

/**
 * A part of a structured classifier.
 */
public interface PartPresentation extends LabelPresentation {

    /** False for parts drawn without room for nested parts. */
    boolean acceptsChildren();

    /** The property the part shows. */
    Property getProperty();

    /** The presentation of the part's type on the same diagram, or null. */
    Presentation getTypePresentation();

    /** Whether the part is drawn as owned by composition (solid border) or by reference. */
    void setComposite(boolean composite);

    default boolean isTypeVisible() {
        return !"false".equals(getStyleMap().get("type.visibility"));
    }

    default void setTypeVisible(boolean value) {
        getStyleMap().put("type.visibility", String.valueOf(value));
    }

    default void setMultiplicityVisibility(boolean value) {
        getStyleMap().put("multiplicity.visibility", String.valueOf(value));
    }

    default void setVisible(boolean value) {
        getStyleMap().put("visible", String.valueOf(value));
    }

    default void setInitialized(boolean value) {
        getStyleMap().put("initialized", String.valueOf(value));
    }

    default void setInternal(boolean value) {
        getStyleMap().put("internal", String.valueOf(value));
    }

    default void setTypeNameVisible(String visibility) {
        getStyleMap().put("type.visibility", visibility);
    }

    /** The presentations nested in the part. */
    default java.util.List<Presentation> getContents() {
        return getChildren();
    }

    /** The height of the name row. */
    default double getNameHeight() {
        return getRowHeight();
    }
}
