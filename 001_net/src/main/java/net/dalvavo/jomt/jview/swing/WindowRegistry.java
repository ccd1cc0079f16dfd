package net.dalvavo.jomt.jview.swing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JInternalFrame;

import net.dalvavo.jomt.jview.DiagramView;

/**
 * The internal frames of the open diagram views, by view.
 */
public final class WindowRegistry {

    private static final Map<DiagramView, JInternalFrame> FRAMES = new ConcurrentHashMap<>();

    private WindowRegistry() {
    }

    public static void register(DiagramView view, JInternalFrame frame) {
        FRAMES.put(view, frame);
    }

    /** Forgets the view, only while it is still registered with that frame. */
    public static void unregister(DiagramView view, JInternalFrame frame) {
        if (frame == null) {
            FRAMES.remove(view);
        } else {
            FRAMES.remove(view, frame);
        }
    }

    /** The frame of the view; null when the view is not open. */
    public static JInternalFrame getFrame(DiagramView view) {
        return FRAMES.get(view);
    }
}
