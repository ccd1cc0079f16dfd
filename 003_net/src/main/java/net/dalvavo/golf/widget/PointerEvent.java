package net.dalvavo.golf.widget;

/**
 * The state of the pointer when a view is drawn or hit.
 */
public interface PointerEvent {
    /**
     * True for the primary (usually left) button.
     */
    public boolean isPrimary();

    /**
     * True when a modifier key such as Shift or Ctrl is held.
     */
    public boolean hasModifiers();
}
