package app.ui.property;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Scrolls the scroll pane around the component the wheel turns over, by the pane's unit
 * increment for each notch.
 */
public class MouseWheelHandler implements MouseWheelListener {

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, event.getComponent());
        if (pane == null || event.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            return;
        }
        JScrollBar bar = event.isShiftDown() ? pane.getHorizontalScrollBar() : pane.getVerticalScrollBar();
        int direction = event.getWheelRotation() < 0 ? -1 : 1;
        int step = Math.abs(event.getUnitsToScroll()) * bar.getUnitIncrement(direction);
        bar.setValue(bar.getValue() + direction * step);
        event.consume();
    }
}
