package net.dalvavo.golf.widget;

import java.util.List;

import app.ui.ModelType;

/**
 * A widget whose elements can be selected.
 */
public interface SelectableWidget extends Widget {
    /**
     * The scene nodes selected directly.
     */
    public List<ModelType> getSelection();

    /**
     * The elements selected directly and those selected with them, such as their parts.
     */
    public List<?> getFullSelection();

    /**
     * Deselects every element.
     */
    public void clearSelection();
}
