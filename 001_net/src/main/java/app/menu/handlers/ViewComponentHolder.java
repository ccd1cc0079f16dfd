package app.menu.handlers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import common.CursorSpec;

import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.golf.widget.Widget;

/**
 * A widget backed by a Swing component. A child widget is shown inside the component when it is
 * a container; the divider settings apply when the component is a split pane. A holder is handed
 * where a flavor checker is wanted (as the owner of a dialog) and works on no view there.
 */
public class ViewComponentHolder extends FlavorChecker implements ComponentWidget, app.ComponentHolder {
    private final Component component;
    private Widget child;

    /**
     * The window that holds the component when the holder is made (the component itself when it
     * is a window); null when it is not in one yet.
     */
    public final Window frame;

    public ViewComponentHolder(Component component) {
        this.component = component;
        this.frame = component instanceof Window ? (Window) component
                : component == null ? null : SwingUtilities.getWindowAncestor(component);
    }

    /** The cursor the component shows. */
    public CursorSpec getCursorSpec() {
        return component == null ? null : new CursorSpec(component.getCursor());
    }

    public void setCursorSpec(CursorSpec spec) {
        if (component != null) {
            component.setCursor(spec == null ? null : spec.getCursor());
        }
    }

    @Override
    public Component getComponent() {
        return component;
    }

    /**
     * The holder manages its own component.
     */
    @Override
    public Widget getManagementWidget() {
        return this;
    }

    /**
     * Shows the child's component as the only content of this container, filling it; in a split
     * pane, as its right or bottom part (none for null).
     */
    @Override
    public void setChild(Widget child) {
        if (component instanceof JSplitPane) {
            ((JSplitPane) component).setRightComponent(child == null ? null : child.getComponent());
            this.child = child;
            update();
            return;
        }
        if (!(component instanceof Container) || child == null || child.getComponent() == null) {
            return;
        }
        Container container = (Container) component;
        container.removeAll();
        if (!(container.getLayout() instanceof BorderLayout)) {
            container.setLayout(new BorderLayout());
        }
        container.add(child.getComponent(), BorderLayout.CENTER);
        this.child = child;
        update();
    }

    @Override
    public void clearChild(Widget child) {
        if (component instanceof Container && child != null && child.getComponent() != null) {
            ((Container) component).remove(child.getComponent());
            if (child == this.child) {
                this.child = null;
            }
            update();
        }
    }

    /**
     * The items of the child widget when it has any; else the Swing components this holder's
     * container shows.
     */
    @Override
    public List<?> getItems() {
        if (child instanceof ComponentWidget) {
            return ((ComponentWidget) child).getItems();
        }
        if (component instanceof Container) {
            return Arrays.asList(((Container) component).getComponents());
        }
        return Collections.emptyList();
    }

    /**
     * @return the divider location of a split pane; -1 for other components
     */
    @Override
    public int getDividerLocation() {
        return component instanceof JSplitPane ? ((JSplitPane) component).getDividerLocation() : -1;
    }

    @Override
    public void setDividerLocation(int location) {
        if (component instanceof JSplitPane) {
            ((JSplitPane) component).setDividerLocation(location);
        }
    }

    /**
     * Places a split pane's divider at the proportion (0.0 to 1.0) of its size.
     */
    @Override
    public void setRatio(double ratio) {
        if (component instanceof JSplitPane) {
            ((JSplitPane) component).setDividerLocation(ratio);
        }
    }

    @Override
    public void setResizeWeight(double weight) {
        if (component instanceof JSplitPane) {
            ((JSplitPane) component).setResizeWeight(weight);
        }
    }
}
