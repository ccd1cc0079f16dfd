/*
 * Passes each mouse and key event of a view to the registered input modes in the order they were
 * added, and stops once the event is consumed. A mode only gets the events of the listener
 * interfaces it implements. Modes are added once with addMode and can be read back as a fixed copy
 * with getModes.
 */
package net.dalvavo.jomt.jview;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalvavo.golf.control.InputMode;

/**
 * Hands the input of a diagram view to its modes, in the order they were added, until one of them
 * consumes the event. A mode takes the events of the listener interfaces it implements.
 */
public class ModeDispatcher {

    /**
     * Copy-on-write, so a mode added while an event is being dispatched does not disturb the
     * running loop, which walks the list as it was when the loop began.
     */
    private final List<InputMode> modes = new CopyOnWriteArrayList<InputMode>();

    public void addMode(InputMode mode) {
        // A mode already in the list (by equals) is not added again, so it keeps its first place
        // and gets each event only once.
        if (!modes.contains(mode)) {
            modes.add(mode);
        }
    }

    /** The modes in dispatch order; the list cannot be changed. */
    public List<InputMode> getModes() {
        // A copy is wrapped, so modes added later do not appear in a list handed out earlier.
        return Collections.unmodifiableList(new ArrayList<InputMode>(modes));
    }

    /**
     * All eight dispatch methods check the consumed flag before each mode. An event already
     * consumed on arrival reaches no mode, and the mode that consumes it is the last one to see
     * it.
     */
    public void mouseMoved(MouseEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            // A mode without this listener type is passed over and does not end the loop.
            if (mode instanceof MouseMotionListener) {
                ((MouseMotionListener) mode).mouseMoved(e);
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof MouseMotionListener) {
                ((MouseMotionListener) mode).mouseDragged(e);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof MouseListener) {
                ((MouseListener) mode).mousePressed(e);
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof MouseListener) {
                ((MouseListener) mode).mouseReleased(e);
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof MouseListener) {
                ((MouseListener) mode).mouseClicked(e);
            }
        }
    }

    public void keyPressed(KeyEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof KeyListener) {
                ((KeyListener) mode).keyPressed(e);
            }
        }
    }

    public void keyReleased(KeyEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof KeyListener) {
                ((KeyListener) mode).keyReleased(e);
            }
        }
    }

    public void keyTyped(KeyEvent e) {
        for (InputMode mode : modes) {
            if (e.isConsumed()) {
                return;
            }
            if (mode instanceof KeyListener) {
                ((KeyListener) mode).keyTyped(e);
            }
        }
    }
}
