package net.dalvavo.jomt.jview.swing;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The split pane UI of the main window outside the system look and feel: a flat divider with no
 * border of its own (the split pane draws the border).
 */
public class SplitDividerUI extends BasicSplitPaneUI {

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this);
		divider.setBorder(null);
		return divider;
	}
}
