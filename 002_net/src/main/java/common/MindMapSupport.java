package common;

import java.awt.event.KeyEvent;

import app.menu.handlers.KeyUtil;
import app.ui.property.Resources;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * The keys of mind maps: the arrows move between topics; Insert adds a child topic and
 * Shift+Insert a parent; Enter adds the next sibling and Shift+Enter the previous one; the key
 * the messages give for "open/close topic" folds a topic.
 */
public final class MindMapSupport {
    public static final int KEY_UP = KeyEvent.VK_UP;
    public static final int KEY_DOWN = KeyEvent.VK_DOWN;
    public static final int KEY_LEFT = KeyEvent.VK_LEFT;
    public static final int KEY_RIGHT = KeyEvent.VK_RIGHT;

    private static final String OPEN_CLOSE_KEY = "diagramview.popupmenu.open_close_mm_topic.key";

    private MindMapSupport() {
    }

    public static boolean isNewTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_INSERT && !e.isShiftDown();
    }

    public static boolean isNewParentKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_INSERT && e.isShiftDown();
    }

    public static boolean isNextBrotherKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown();
    }

    public static boolean isPreviousBrotherKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown();
    }

    public static boolean isOpenCloseKey(KeyEvent e) {
        int key = KeyUtil.getKeyCode(Resources.getBundle(), OPEN_CLOSE_KEY);
        return key != KeyEvent.VK_UNDEFINED && e.getKeyCode() == key;
    }

    public static boolean isMindMap(Diagram diagram) {
        return diagram instanceof MMDiagram;
    }
}
