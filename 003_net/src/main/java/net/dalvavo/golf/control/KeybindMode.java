/*
 * Key-binding input mode that maps KeyStrokes to Swing Actions and runs the matching Action when a
 * key is pressed or released.
 */
package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class KeybindMode extends InputHandler
{
    protected Map bindings = new HashMap();

    @Override
    public void keyPressed(KeyEvent event)
    {
        handleKeyEvent(event);
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        handleKeyEvent(event);
    }

    /**
     * getKeyStrokeForEvent marks release events with onKeyRelease true, so a stroke bound with
     * onKeyRelease false fires only on press, and a stroke bound with true fires only on release.
     */
    private void handleKeyEvent(KeyEvent event)
    {
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(event);
        Action action = getAction(stroke);
        if (action != null) {
            int id = ActionEvent.ACTION_PERFORMED;
            String command = (String) action.getValue(Action.NAME);
            action.actionPerformed(new ActionEvent(this, id, command));
            // Consumed only when a binding matched, so unbound keys pass on to other listeners.
            event.consume();
        }
    }

    public boolean bind(int keyCode, int modifiers, boolean onKeyRelease, Action action)
    {
        return bind(KeyStroke.getKeyStroke(keyCode, modifiers, onKeyRelease), action);
    }

    public boolean bind(KeyStroke stroke, Action action)
    {
        if (stroke != null && action != null) {
            // Replaces any Action already bound to an equal stroke; a null stroke or Action is
            // refused with false.
            bindings.put(stroke, action);
            return true;
        }
        return false;
    }

    public void unbind(KeyStroke stroke)
    {
        bindings.remove(stroke);
    }

    public void clearBindings()
    {
        bindings.clear();
    }

    public Action getAction(KeyStroke stroke)
    {
        return (Action) bindings.get(stroke);
    }
}
