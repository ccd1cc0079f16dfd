package net.dalvavo.golf.control;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * An input mode an editor can be switched into: it takes the editor's key and mouse input.
 */
public interface ModeCommand extends KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
}
