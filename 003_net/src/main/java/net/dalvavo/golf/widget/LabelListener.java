package net.dalvavo.golf.widget;

/**
 * Told when the labels a label provider gives have changed, so that the views showing them redraw.
 */
public interface LabelListener {
    /**
     * The label of the element has changed; a null element stands for all labels.
     */
    void labelChanged(Object element);
}
