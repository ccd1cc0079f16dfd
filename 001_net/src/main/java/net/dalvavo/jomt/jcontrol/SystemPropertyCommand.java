/*
 * Opens the system property editor held by the shared ColorPalette instance.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jutil.ColorPalette;

public class SystemPropertyCommand extends AbstractCommand {
    
    @Override
    public void execute() {
        ColorPalette.getInstance().getSystemPropertyEditor().open();
    }
}
