/*
 * Moves the selected hyperlink rows of the target downward through HyperlinkBinder, returning the
 * resulting selection.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.HyperlinkBinder;

public class DownHyperlinkCommand extends UpDownHyperlinkCommand {

    @Override
    protected int[] moveSelection() {
        return HyperlinkBinder.moveDown(target, rows);
    }

}
