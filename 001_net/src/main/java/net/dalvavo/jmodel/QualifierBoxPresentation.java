/*
 * Keeps the qualifier box's visibility flags as strings in the style map, where any value but
 * "false", including a missing one, counts as shown.
 */
package net.dalvavo.jmodel;

/**
 * The qualifier box at an association end.
 */
public interface QualifierBoxPresentation extends LabelPresentation {

    default boolean isQualifierVisible() {
        return !"false".equals(getStyleMap().get("qualifier.visibility"));
    }

    default boolean isTypeVisible() {
        return !"false".equals(getStyleMap().get("type.visibility"));
    }

    /**
     * Stores "true" or "false", so isTypeVisible reads back exactly the value set here.
     */
    default void setTypeVisible(boolean value) {
        getStyleMap().put("type.visibility", String.valueOf(value));
    }
}
