package net.dalvavo.jomt.jview;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane look whose divider has the buttons that collapse either side with one click.
 */
public class OneTouchSplitPaneUI extends BasicSplitPaneUI {

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        splitPane.setOneTouchExpandable(true);
    }
}
