package app.menu.handlers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The transient highlight states of diagram elements while a mode works on them: highlighted,
 * emphasized, being moved, being resized, being edited. The states are not part of the model;
 * an element the model drops loses them with it.
 */
public final class HighlightUtil {
    private static final int HIGHLIGHTED = 1;
    private static final int EMPHASIZED = 2;
    private static final int MOVING = 4;
    private static final int RESIZING = 8;
    private static final int EDITING = 16;

    private static final Map<Object, Integer> STATES = Collections.synchronizedMap(new WeakHashMap<Object, Integer>());

    private HighlightUtil() {
    }

    private static void set(Object element, int bit, boolean on) {
        if (element == null) {
            return;
        }
        synchronized (STATES) {
            Integer old = STATES.get(element);
            int state = old == null ? 0 : old;
            state = on ? state | bit : state & ~bit;
            if (state == 0) {
                STATES.remove(element);
            } else {
                STATES.put(element, state);
            }
        }
    }

    public static void setHighlighted(Object element, boolean on) {
        set(element, HIGHLIGHTED, on);
    }

    /** Marks the element as highlighted, or takes the mark away. */
    public static void mark(Object element, boolean on) {
        setHighlighted(element, on);
    }

    /** Takes the highlight mark of the element away, leaving its other states. */
    public static void unmark(Object element) {
        setHighlighted(element, false);
    }

    public static void setEmphasized(Object element, boolean on) {
        set(element, EMPHASIZED, on);
    }

    public static void clearEmphasis(Object element) {
        set(element, EMPHASIZED, false);
    }

    public static void setMoving(Object element, boolean on) {
        set(element, MOVING, on);
    }

    public static void setResizing(Object element, boolean on) {
        set(element, RESIZING, on);
    }

    public static void setEditing(Object element, boolean on) {
        set(element, EDITING, on);
    }

    /** Drops every state of the element. */
    public static void clearHighlight(Object element) {
        if (element != null) {
            STATES.remove(element);
        }
    }

    /** Drops every highlight state of the element, as it was before a mode worked on it. */
    public static void reset(Object element) {
        clearHighlight(element);
    }

    /** Drops every highlight state of the element; the same as clearHighlight. */
    public static void clear(Object element) {
        clearHighlight(element);
    }

    /** Brings the element back to its resting look once a mode is done with it: every state is dropped. */
    public static void refresh(Object element) {
        clearHighlight(element);
    }

    /** Whether the element is marked as being moved. */
    public static boolean isMoving(Object element) {
        if (element == null) {
            return false;
        }
        Integer state = STATES.get(element);
        return state != null && (state & MOVING) != 0;
    }
}
