package app.menu.handlers;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tells what a mouse or key event means to the editors: which button was used, whether it opens a
 * popup, and which modifier keys were held. The menu shortcut key is Control, or Command on macOS.
 */
public final class MouseButtonUtil {

	private MouseButtonUtil() {
	}

	private static int menuShortcutMask() {
		if (GraphicsEnvironment.isHeadless()) {
			return InputEvent.CTRL_DOWN_MASK;
		}
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	}

	// --- buttons ---

	public static boolean isLeftButton(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e);
	}

	public static boolean isRightButton(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e);
	}

	public static boolean isMiddleButton(MouseEvent e) {
		return SwingUtilities.isMiddleMouseButton(e);
	}

	/** The button that selects and edits: the left one. */
	public static boolean isPrimaryButton(MouseEvent e) {
		return isLeftButton(e);
	}

	/** The same as {@link #isPrimaryButton(MouseEvent)}. */
	public static boolean isPrimary(MouseEvent e) {
		return isPrimaryButton(e);
	}

	/** The button that selects: the left one. */
	public static boolean isSelectButton(MouseEvent e) {
		return isLeftButton(e);
	}

	/** The button of context menus: the right one. */
	public static boolean isSecondaryButton(MouseEvent e) {
		return isRightButton(e);
	}

	/** The same as {@link #isSecondaryButton(MouseEvent)}. */
	public static boolean isPopupButton(MouseEvent e) {
		return isSecondaryButton(e);
	}

	/** A button that is neither the left nor the right one, such as the wheel button. */
	public static boolean isOtherButton(MouseEvent e) {
		return !isLeftButton(e) && !isRightButton(e);
	}

	/** The button that pans the view: the middle one. */
	public static boolean isPanButton(MouseEvent e) {
		return isMiddleButton(e);
	}

	/** The button that drags the view around: the same as the pan button. */
	public static boolean isDragButton(MouseEvent e) {
		return isPanButton(e);
	}

	// --- popups and clicks ---

	/** The platform's popup trigger. */
	public static boolean isPopupTrigger(MouseEvent e) {
		return e.isPopupTrigger();
	}

	/** The same as {@link #isPopupTrigger(MouseEvent)}. */
	public static boolean isPopup(MouseEvent e) {
		return isPopupTrigger(e);
	}

	/**
	 * A click that opens a context menu: the platform's popup trigger, or a right button release
	 * or click on platforms whose trigger comes with the press.
	 */
	public static boolean isPopupClick(MouseEvent e) {
		return e.isPopupTrigger() || (isRightButton(e) && e.getID() != MouseEvent.MOUSE_PRESSED);
	}

	/** A repeated popup click (the second of a double click), which opens no second menu. */
	public static boolean isIgnoredClick(MouseEvent e) {
		return e.getClickCount() > 1;
	}

	/** A double click with the left button, which opens the properties. */
	public static boolean isPropertyClick(MouseEvent e) {
		return isLeftButton(e) && e.getClickCount() >= 2;
	}

	// --- modifier keys ---

	/** The menu shortcut key is held. */
	public static boolean isMenuShortcutDown(InputEvent e) {
		return (e.getModifiersEx() & menuShortcutMask()) != 0;
	}

	/** The same as {@link #isMenuShortcutDown(InputEvent)}. */
	public static boolean isMenuShortcut(InputEvent e) {
		return isMenuShortcutDown(e);
	}

	/** The same as {@link #isMenuShortcutDown(InputEvent)}. */
	public static boolean isShortcutDown(InputEvent e) {
		return isMenuShortcutDown(e);
	}

	/** Shift, Ctrl, Alt, Meta or AltGr is held. */
	public static boolean hasModifiers(InputEvent e) {
		return (e.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK
				| InputEvent.META_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK)) != 0;
	}

	/** The same as {@link #hasModifiers(InputEvent)}. */
	public static boolean isModifierPressed(InputEvent e) {
		return hasModifiers(e);
	}

	/** The key that adds to the selection instead of replacing it: the menu shortcut key. */
	public static boolean hasMultiSelectModifier(InputEvent e) {
		return isMenuShortcutDown(e);
	}

	/** The key that turns grid snapping around while moving: Alt. */
	public static boolean isModifierDown(InputEvent e) {
		return e.isAltDown();
	}

	/** The key that makes the wheel zoom instead of scroll: the menu shortcut key. */
	public static boolean isZoomModifier(InputEvent e) {
		return isMenuShortcutDown(e);
	}

	/** Arrow keys move by one unit instead of one grid step while the menu shortcut key is held. */
	public static boolean isFineMove(InputEvent e) {
		return isMenuShortcutDown(e);
	}
}
