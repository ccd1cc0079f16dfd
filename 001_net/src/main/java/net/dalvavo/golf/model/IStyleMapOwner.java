package net.dalvavo.golf.model;

import java.util.Map;

import net.dalvavo.dd.dg.GraphicalElement;

/**
 * A diagram element with style values stored by key, such as "font" or "fill.color".
 */
public interface IStyleMapOwner {
    /**
     * The style values by key; changes to the map change the element's style.
     */
    public Map<String, String> getStyleMap();

    public default String getStyle(String key) {
        return getStyleMap().get(key);
    }

    public default void setStyle(String key, String value) {
        getStyleMap().put(key, value);
    }

    /**
     * True when the element takes a style of the key at all.
     */
    public boolean supportsStyle(String key);

    /**
     * True when a style of the key may be set on the element now; by default when it is
     * supported.
     */
    public default boolean acceptsStyle(String key) {
        return supportsStyle(key);
    }

    /**
     * The graphical element that draws this element.
     */
    public GraphicalElement getGraphicalElement();
}
