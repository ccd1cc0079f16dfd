package net.dalvavo.jomt.jview;

import app.ui.ModelProvider;

import java.util.EventObject;

/**
 * Editing tool bound to a ResizableView through setTarget. activate works on the view returned by
 * getCurrent, and handleEvent receives raw events with their source.
 */
public interface EditTool extends ModelProvider {

    void setTarget(ResizableView view);

    /**
     * Activates this tool.
     *
     * @see #getCurrent()
     */
    void activate();

    /**
     *
     * @return {@link ResizableView} which this Tool processes.
     */
    ResizableView getCurrent();

    /**
     *
     * @return if this tool is active or not.
     */
    boolean isActive();

    /**
     *
     * @param source the {@link EventObject} source.
     * @param event an {@link EventObject} instance.
     * @return a bool.
     */
    boolean handleEvent(Object source, EventObject event);

    ResizableView getDefault();

    void remove();

    boolean isEnabled();

    void reset();

    boolean canUndo();

}
