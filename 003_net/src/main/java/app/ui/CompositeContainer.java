package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.jomt.jcontrol.SelectionListener;

/**
 * A view that holds child views, one of which is the active child. Selection listeners attached
 * to the container are told about the selections of its children.
 */
public class CompositeContainer extends InteractiveView {

    protected final List<InteractiveView> children = new ArrayList<>();

    /**
     * The child that last became active, or null.
     */
    protected InteractiveView activeChild;

    private final List<SelectionListener> attachedListeners = new ArrayList<>();

    /**
     * The binding of the container to its widget (the presenter), as the containers that hand
     * their work to it read it. Set with the presenter, which the view's constructor does first.
     */
    protected ComponentBinding listener;

    public CompositeContainer() {
        super();
    }

    public CompositeContainer(CompositeContainer parent) {
        super(parent);
    }

    @Override
    public void setPresenter(ComponentBinding presenter) {
        super.setPresenter(presenter);
        this.listener = presenter;
    }

    /**
     * Adds the view as a child; a view already held is not added twice.
     */
    public void addChild(InteractiveView child) {
        if (child != null && !children.contains(child)) {
            children.add(child);
            for (SelectionListener listener : attachedListeners) {
                child.addSelectionListener(listener);
            }
        }
    }

    /**
     * Removes the child; when it was the active child, no child is active afterwards.
     */
    public void removeChild(InteractiveView child) {
        if (children.remove(child)) {
            for (SelectionListener listener : attachedListeners) {
                child.removeSelectionListener(listener);
            }
            if (activeChild == child) {
                activeChild = null;
            }
        }
    }

    public List<InteractiveView> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public InteractiveView getActiveChild() {
        return activeChild;
    }

    /**
     * Makes the child active, adding it first when it is not yet a child.
     */
    public void setActiveChild(InteractiveView child) {
        if (child != null) {
            addChild(child);
        }
        this.activeChild = child;
    }

    /**
     * Attaches the listener to this container and every child, present and future.
     */
    public void attachListener(SelectionListener listener) {
        if (listener != null && !attachedListeners.contains(listener)) {
            attachedListeners.add(listener);
            for (InteractiveView child : children) {
                child.addSelectionListener(listener);
            }
        }
    }

    public void detachListener(SelectionListener listener) {
        if (attachedListeners.remove(listener)) {
            for (InteractiveView child : children) {
                child.removeSelectionListener(listener);
            }
        }
    }

    /**
     * Removes the children first, then this view itself.
     */
    @Override
    public void remove() {
        for (InteractiveView child : new ArrayList<>(children)) {
            child.remove();
        }
        children.clear();
        attachedListeners.clear();
        activeChild = null;
        if (parent != null) {
            parent.removeChild(this);
        }
        super.remove();
    }
}
