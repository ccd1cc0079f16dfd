package net.dalvavo.jmodel;

/**
 * A use case ellipse.
 */
public interface UseCasePresentation extends ClassifierPresentation {

    /** The width a new use case ellipse gets. */
    double getInitialWidth();

    /** The height a new use case ellipse gets. */
    double getInitialHeight();

    default boolean isExtensionPointVisible() {
        return !"false".equals(getStyleMap().get("extension.point.visibility"));
    }

    default void setExtensionPointVisible(boolean value) {
        getStyleMap().put("extension.point.visibility", String.valueOf(value));
    }

    default boolean isNameInOval() {
        return !"false".equals(getStyleMap().get("name.in.oval"));
    }

    default void setNameInOval(boolean value) {
        getStyleMap().put("name.in.oval", String.valueOf(value));
    }

    /** The image the use case is drawn with; null for the default drawing. */
    default String getCustomIcon() {
        return getStyleMap().get("icon.resource");
    }
}
