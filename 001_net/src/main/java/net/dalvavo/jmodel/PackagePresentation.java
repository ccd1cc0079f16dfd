package net.dalvavo.jmodel;

/**
 * A package drawn as a tabbed folder.
 */
public interface PackagePresentation extends LabelPresentation {

    /** Whether the name is drawn in the body instead of the tab. */
    void setNameInBody(boolean nameInBody);

    void setTaggedValuesVisible(boolean visible);

    default boolean isNameInBody() {
        return "true".equals(getStyleMap().get("name.in.body"));
    }

    default void setBoundary(boolean value) {
        getStyleMap().put("boundary", String.valueOf(value));
    }

    default void setPathMode(int value) {
        getStyleMap().put("path.mode", String.valueOf(value));
    }

    /** The diagram elements drawn inside the package. */
    default java.util.List<net.dalvavo.dd.di.DiagramElement> getDrawnElements() {
        return new java.util.ArrayList<net.dalvavo.dd.di.DiagramElement>(getChildren());
    }
}
