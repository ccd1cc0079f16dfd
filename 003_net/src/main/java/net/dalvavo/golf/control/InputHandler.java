/*
 * Base input mode that implements the AWT key, mouse, motion and wheel listener interfaces with
 * empty bodies for subclasses to override, and relays InputEvents to a listener list. The list is
 * static, so every instance shares it, and a listener added through one instance receives events
 * fired by any instance. Each fire, execute, post and dispatch method ends in fireEvent, which
 * calls the listeners in the order they were added.
 */
package net.dalvavo.golf.control;

import app.ui.InteractiveView;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.widget.Widget;

public class InputHandler implements InputMode, KeyListener, MouseListener,
                                     MouseMotionListener, MouseWheelListener
{
    protected static final int DRAG_THRESHOLD = 20;
    protected static final int DEFAULT_BUTTON = MouseEvent.BUTTON1;

    /**
     * Shared by all instances; the first constructor call seeds it with the EventDispatcher
     * singleton, so that dispatcher is normally called first.
     */
    private static List listeners = new ArrayList(1);

    protected Widget widget = null;
    protected InteractiveView handler = null;

    public InputHandler()
    {
        // Seeds only an empty list, so once any listener is present the dispatcher is not added
        // again, even if it was removed earlier.
        if (listeners.size() < 1) {
            listeners.add(EventDispatcher.getInstance());
        }
    }

    public void setHandler(InteractiveView handler)
    {
        this.handler = handler;
    }

    public Widget getWidget()
    {
        return widget;
    }

    public void addListener(InputListener anAdapter)
    {
        // Duplicates are allowed, so a listener added twice is called twice per event; remove
        // drops only the first occurrence.
        listeners.add(anAdapter);
    }

    public void removeListener(InputListener anAdapter)
    {
        listeners.remove(anAdapter);
    }

    public void fireEvent(InputEvent event)
    {
        // The ArrayList iterator is fail-fast, so a listener that adds or removes listeners inside
        // handleEvent makes this loop throw ConcurrentModificationException.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            InputListener listener = (InputListener) iter.next();
            listener.handleEvent(event);
        }
    }

    public void fireCommand(Command2 c, String commandName, MouseEvent event)
    {
        // Copies the source, event id and modifiers of the mouse event into a new InputEvent that
        // carries the command and its name.
        fireEvent(new InputEvent(event.getSource(), event.getID(), commandName,
                                 c, event.getModifiers()));
    }

    public void fireCommand(CommandEvent event)
    {
        fireEvent(event);
    }

    public void fireCommandEvent(CommandEvent event)
    {
        fireEvent(event);
    }

    public void execute(CommandEvent event)
    {
        fireEvent(event);
    }

    public void executeCommand(CommandEvent event)
    {
        fireEvent(event);
    }

    public void postCommand(CommandEvent event)
    {
        fireEvent(event);
    }

    public void postEvent(CommandEvent event)
    {
        fireEvent(event);
    }

    public void dispatchCommand(CommandEvent event)
    {
        fireEvent(event);
    }

    @Override
    public void mouseClicked(MouseEvent event) { }

    @Override
    public void mousePressed(MouseEvent event) { }

    @Override
    public void mouseReleased(MouseEvent event) { }

    @Override
    public void mouseEntered(MouseEvent event) { }

    @Override
    public void mouseExited(MouseEvent event) { }

    @Override
    public void mouseDragged(MouseEvent event) { }

    @Override
    public void mouseMoved(MouseEvent event) { }

    @Override
    public void keyTyped(KeyEvent event) { }

    @Override
    public void keyPressed(KeyEvent event) { }

    @Override
    public void keyReleased(KeyEvent event) { }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) { }

    public void remove() { }
}
