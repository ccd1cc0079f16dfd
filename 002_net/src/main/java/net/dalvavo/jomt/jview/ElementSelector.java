package net.dalvavo.jomt.jview;

import java.awt.Component;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Selects diagram elements in an editor, for instance the elements just created by a drop.
 */
public class ElementSelector {

    private final DiagramRefresher editor;

    public ElementSelector(DiagramRefresher editor) {
        this.editor = editor;
    }

    /**
     * Makes the elements the selection of the editor. When the point (device coordinates) where
     * the first one is shown is out of view, the view moves to it.
     */
    public void selectAt(DiagramElement[] elements, double x, double y) {
        editor.resetEditor();
        for (DiagramElement element : elements) {
            editor.select(element);
        }
        if (elements.length == 0) {
            return;
        }
        Component component = editor.getCanvas() != null ? editor.getCanvas().getComponent() : null;
        if (component == null || !component.getBounds().contains((int) x, (int) y)) {
            editor.scrollTo(elements[0]);
        }
    }
}
