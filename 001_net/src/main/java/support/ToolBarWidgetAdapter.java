package support;

import java.awt.Component;

import javax.swing.JToolBar;

import net.dalvavo.golf.widget.ToolBarWidget;

/**
 * A tool bar widget backed by a Swing tool bar. The adapter is itself a tool bar, so it can stand
 * where one is expected; its component is the tool bar it adapts.
 */
public class ToolBarWidgetAdapter extends JToolBar implements ToolBarWidget {

    private static final long serialVersionUID = 1L;


    private final JToolBar toolBar;

    /** A tool bar that adapts itself: its component is this tool bar. */
    public ToolBarWidgetAdapter() {
        this.toolBar = this;
    }

    public ToolBarWidgetAdapter(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public Component getComponent() {
        return toolBar;
    }
}
