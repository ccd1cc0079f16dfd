/*
 * Moves the selected hyperlink rows of the target up via HyperlinkBinder and returns their new row
 * indexes.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.HyperlinkBinder;

public class UpHyperlinkCommand extends UpDownHyperlinkCommand {

	@Override
	protected int[] moveSelection() {
		return HyperlinkBinder.moveUp(target, rows);
	}
}
