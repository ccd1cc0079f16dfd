package app.ui.property;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Which mouse button an event is for and which modifier keys were held with it.
 */
public final class MouseButtons {

    private static final int MODIFIERS = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

    private MouseButtons() {
    }

    public static boolean isLeftButton(MouseEvent event) {
        return SwingUtilities.isLeftMouseButton(event);
    }

    public static boolean isRightButton(MouseEvent event) {
        return SwingUtilities.isRightMouseButton(event);
    }

    /** The button that selects and opens: the left one. */
    public static boolean isPrimaryButton(MouseEvent event) {
        return isLeftButton(event);
    }

    /** The button that opens the context menu: the right one. */
    public static boolean isPopupButton(MouseEvent event) {
        return isRightButton(event);
    }

    /** Whether the event opens the context menu on this platform. */
    public static boolean isPopupTrigger(MouseEvent event) {
        return event.isPopupTrigger();
    }

    /** Whether Shift, Ctrl, Alt, Meta or AltGr was held. */
    public static boolean hasModifiers(MouseEvent event) {
        return (event.getModifiersEx() & MODIFIERS) != 0;
    }

    public static boolean isModifierPressed(MouseEvent event) {
        return hasModifiers(event);
    }
}
