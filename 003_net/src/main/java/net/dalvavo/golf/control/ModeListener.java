/*
 * Declares callbacks for entering an InputHandler mode, exiting it and resetting it.
 */
package net.dalvavo.golf.control;

public interface ModeListener
{
    public void onEnter(InputHandler mode);
    public void onExit();
    public void onReset();
}
