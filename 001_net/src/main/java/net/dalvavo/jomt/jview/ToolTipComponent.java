package net.dalvavo.jomt.jview;

import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.widget.DiagramPanel;

/**
 * A panel whose tool tip text changes with the item under the mouse. The tip is shown below the
 * pointer, so it does not cover the item it describes.
 */
public abstract class ToolTipComponent extends DiagramPanel {

    private static final long serialVersionUID = 1L;

    /** How far below the pointer the tip is shown, in pixels. */
    private static final int TIP_OFFSET = 20;

    public ToolTipComponent(LayoutManager layout) {
        setLayout(layout);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        if (getToolTipText() == null) {
            return null;
        }
        return new Point(event.getX(), event.getY() + TIP_OFFSET);
    }
}
