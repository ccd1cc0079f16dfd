package app.ui.property;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tests on mouse events.
 */
public final class MouseEventUtil {

    private MouseEventUtil() {
    }

    /** True for a move or a drag of the mouse. */
    public static boolean isMoveEvent(MouseEvent event) {
        return event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED;
    }

    public static boolean isRightButton(MouseEvent event) {
        return SwingUtilities.isRightMouseButton(event);
    }

    /** True when Shift, Control, Alt or Meta is held. */
    public static boolean isModifierDown(MouseEvent event) {
        return (event.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
                | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0;
    }
}
