package net.dalvavo.jmodel;

/**
 * A node instance drawn as a cube.
 */
public interface NodeInstancePresentation extends LabelPresentation {

    void setNameVisible(boolean visible);

    void setTypeVisible(boolean visible);

    default boolean isInstanceNameVisible() {
        return !"false".equals(getStyleMap().get("instance.name.visibility"));
    }

    default boolean isInstanceTypeVisible() {
        return !"false".equals(getStyleMap().get("instance.type.visibility"));
    }

    /** The diagram elements drawn inside the instance. */
    default java.util.List<net.dalvavo.dd.di.DiagramElement> getDrawnElements() {
        return new java.util.ArrayList<net.dalvavo.dd.di.DiagramElement>(getChildren());
    }
}
