package app;

import app.ui.property.DiagramElementResolver;

import common.ViewItem;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.core.runtime.Adapters;

/**
 * Finds the diagram element behind what a diagram shows or selects: hits, frames, view items.
 */
public final class ElementLookup {

    private ElementLookup() {
    }

    /**
     * The diagram element the object stands for, or one it adapts to; null when there is none.
     */
    public static DiagramElement findElement(Object model) {
        if (model == null) {
            return null;
        }
        DiagramElement element = DiagramElementResolver.findElement(model);
        return element != null ? element : Adapters.adapt(model, DiagramElement.class);
    }

    /**
     * The diagram element of a selected model, as {@link #findElement(Object)}.
     */
    public static DiagramElement elementOf(Object model) {
        return findElement(model);
    }

    /**
     * The diagram element a view item shows, as {@link #findElement(Object)}.
     */
    public static DiagramElement toDiagramElement(ViewItem item) {
        return findElement(item);
    }
}
