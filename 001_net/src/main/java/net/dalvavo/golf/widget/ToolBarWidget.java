package net.dalvavo.golf.widget;

import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;

/**
 * A tool bar.
 */
public interface ToolBarWidget extends ToolPalette {
    /**
     * The look-and-feel delegate of the tool bar; null when the component is no JToolBar.
     */
    public default ToolBarUI getUI() {
        return getComponent() instanceof JToolBar ? ((JToolBar) getComponent()).getUI() : null;
    }
}
