package net.dalvavo.jomt.jview.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.EditorTab;

/**
 * Holds the EditorTab whose visibility TabComponentTabbedPane.setSelectedIndex switches. Made
 * around a split pane, it is the split widget of that pane: the management part on the left or
 * top, the child part on the right or bottom.
 */
public class ContentPanel extends JPanel implements ComponentWidget {

    private static final long serialVersionUID = 6201493086271112236L;

    private EditorTab content;

    /** The split pane shown, or null for a panel made around something else. */
    private JSplitPane split;

    public ContentPanel(EditorTab content) {
        super();
        this.content = content;
    }

    /**
     * A panel that shows the component over its whole area.
     */
    public ContentPanel(Component component) {
        super(new BorderLayout());
        add(component, BorderLayout.CENTER);
        if (component instanceof JSplitPane) {
            split = (JSplitPane) component;
        }
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Widget getManagementWidget() {
        final Component left = split == null ? null : split.getLeftComponent();
        return left == null ? null : () -> left;
    }

    @Override
    public void setChild(Widget child) {
        if (split != null) {
            split.setRightComponent(child == null ? null : child.getComponent());
        }
    }

    @Override
    public void clearChild(Widget child) {
        if (split != null && (child == null || split.getRightComponent() == child.getComponent())) {
            split.setRightComponent(null);
        }
    }

    @Override
    public int getDividerLocation() {
        return split == null ? 0 : split.getDividerLocation();
    }

    @Override
    public void setDividerLocation(int location) {
        if (split != null) {
            split.setDividerLocation(location);
        }
    }

    @Override
    public void setRatio(double ratio) {
        if (split != null) {
            split.setDividerLocation(ratio);
        }
    }

    @Override
    public void setResizeWeight(double weight) {
        if (split != null) {
            split.setResizeWeight(weight);
        }
    }

    public EditorTab getContent() {
        return content;
    }

    public void setContent(EditorTab content) {
        this.content = content;
    }
}
