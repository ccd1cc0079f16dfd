package net.dalvavo.golf.widget;

/**
 * The tool of an editor that turns what is selected in its widget into model objects.
 */
public interface Tool {
    /**
     * The model objects behind the selection, or null when the widget cannot report one.
     */
    public Object[] getSelectedModels();
}
