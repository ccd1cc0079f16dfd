package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Binds something (such as key strokes) to every container of a component tree, including the
 * containers added to the tree later.
 */
public abstract class ContainerBinder implements ContainerListener {

    /**
     * Binds the container and every container inside it.
     */
    protected void bindAll(Container root) {
        bindContainer(root);
        for (Component child : root.getComponents()) {
            if (child instanceof Container) {
                bindAll((Container) child);
            }
        }
    }

    /**
     * Binds one container; the base binding follows the components added to it later, so that
     * they are bound too.
     */
    protected void bindContainer(Container container) {
        container.removeContainerListener(this);
        container.addContainerListener(this);
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        if (e.getChild() instanceof Container) {
            bindAll((Container) e.getChild());
        }
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
        if (e.getChild() instanceof Container) {
            ((Container) e.getChild()).removeContainerListener(this);
        }
    }
}
