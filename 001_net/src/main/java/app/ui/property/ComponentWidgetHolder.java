package app.ui.property;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import net.dalvavo.golf.widget.ModelWidget;

import org.eclipse.emf.common.notify.Notifier;

import app.ui.GridLayer;
import app.ui.ModelType;
import shared.NodeComponent;

/**
 * A Swing component, such as the canvas of the navigator or of a diagram editor, as the widget of
 * a diagram view and the node of its presentation. The component draws the diagram itself and
 * holds no diagram elements of its own, so the element and selection queries find nothing and the
 * layout calls lay the component out again.
 */
public class ComponentWidgetHolder extends ModelType implements ModelWidget {

    private final Component component;

    private boolean active;

    public ComponentWidgetHolder(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public List<HitResult> findElements(Rectangle bounds, int flags, boolean contains) {
        return Collections.emptyList();
    }

    @Override
    public List<?> getWidgets() {
        return Collections.emptyList();
    }

    /** The component draws no grid of this kind. */
    @Override
    public GridLayer getGrid() {
        return null;
    }

    @Override
    public NodeComponent getNodeComponent() {
        return component instanceof NodeComponent ? (NodeComponent) component : null;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void layoutCanvas() {
        update();
    }

    @Override
    public void repaintCanvas() {
        repaint();
    }

    @Override
    public void restoreVisibility() {
        setVisible(true);
    }

    @Override
    public void updateSelection() {
        repaint();
    }

    @Override
    public void updateWidget() {
        update();
    }

    @Override
    public void refresh() {
        update();
    }

    /** There are no items, so there is no selection to clear. */
    @Override
    public void clearSelection() {
        repaint();
    }

    @Override
    public List<?> saveSelection() {
        return Collections.emptyList();
    }

    /** There are no items, so the selection stays empty. */
    @Override
    public void restoreSelection(List<?> selection) {
        repaint();
    }

    /** The component edits nothing in place, so there is nothing to commit. */
    @Override
    public void commitEditing() {
        cancelEditing();
    }

    @Override
    public void resetState() {
        active = false;
        repaint();
    }

    @Override
    public double getX() {
        return component == null ? 0 : component.getX();
    }

    @Override
    public double getY() {
        return component == null ? 0 : component.getY();
    }

    @Override
    public double getWidth() {
        return component == null ? 0 : component.getWidth();
    }

    @Override
    public double getHeight() {
        return component == null ? 0 : component.getHeight();
    }

    @Override
    public void update(Notifier notifier, Object feature) {
        repaint();
    }
}
