package net.dalvavo.jmodel;

/**
 * A port on the border of a classifier.
 */
public interface PortPresentation extends LabelPresentation {

    default boolean isTypeVisible() {
        return !"false".equals(getStyleMap().get("type.visibility"));
    }

    default void setTypeVisible(boolean value) {
        getStyleMap().put("type.visibility", String.valueOf(value));
    }

    default boolean isMultiplicityVisible() {
        return !"false".equals(getStyleMap().get("multiplicity.visibility"));
    }

    default void setMultiplicityVisible(boolean value) {
        getStyleMap().put("multiplicity.visibility", String.valueOf(value));
    }

    /** Shows or hides the type name ("true" or "false"). */
    default void setTypeNameVisibility(String visibility) {
        getStyleMap().put("type.visibility", visibility);
    }

    /** Shows or hides the multiplicity ("true" or "false"). */
    default void setMultiplicityVisibility(String visibility) {
        getStyleMap().put("multiplicity.visibility", visibility);
    }

    default void setVisible(boolean value) {
        getStyleMap().put("visible", String.valueOf(value));
    }

    /** The labels nested in the port (its name). */
    default java.util.List<LabelPresentation> getLabels() {
        java.util.List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>();
        for (Presentation child : getChildren()) {
            if (child instanceof LabelPresentation) {
                labels.add((LabelPresentation) child);
            }
        }
        return labels;
    }

    /** The first label nested in the port; null for none. */
    default LabelPresentation getNameLabel() {
        java.util.List<LabelPresentation> labels = getLabels();
        return labels.isEmpty() ? null : labels.get(0);
    }

    /** Goes back to the default size. */
    default void resetSize() {
        setSize(getDefaultWidth(), getDefaultHeight());
    }
}
