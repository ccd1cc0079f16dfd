/*
 * Keeps whether an enumeration box shows its literals in its style map under
 * "enumeration.literal.visibility", which setLiteralsVisible writes and isLiteralsVisible and its
 * aliases read.
 */
package net.dalvavo.jmodel;

/**
 * An enumeration box.
 */
public interface EnumerationPresentation extends DataTypePresentation {

    void setLiteralVisibility(boolean visible);

    default boolean isLiteralsVisible() {
        // Only the exact text "false" hides the literals, so a missing key leaves them shown.
        return !"false".equals(getStyleMap().get("enumeration.literal.visibility"));
    }

    default void setLiteralsVisible(boolean value) {
        getStyleMap().put("enumeration.literal.visibility", String.valueOf(value));
    }

    /** The same as isLiteralsVisible. */
    default boolean isLiteralVisible() {
        return isLiteralsVisible();
    }

    /** The same as isLiteralsVisible. */
    default boolean isEnumerationLiteralVisible() {
        return isLiteralsVisible();
    }
}
