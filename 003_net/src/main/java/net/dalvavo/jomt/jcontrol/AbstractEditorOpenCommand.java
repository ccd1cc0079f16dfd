/*
 * Command2 base for editor-opening commands that receive their model object through setModel.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.Command2;

public abstract class AbstractEditorOpenCommand extends Command2
{
    public abstract void setModel(Object model);
}
