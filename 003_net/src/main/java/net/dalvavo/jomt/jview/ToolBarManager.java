package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

/**
 * The tool bars of a diagram editor: the Swing tool bars found in the editor's peer, looked up
 * by their component name.
 */
public class ToolBarManager {

    /** The name of the tool bar that holds the layout tools. */
    private static final String LAYOUT = "layout";

    private final DiagramEditor editor;

    public ToolBarManager(DiagramEditor editor) {
        this.editor = editor;
    }

    /**
     * Returns the tool bar of the editor with this component name, or null when it has none.
     */
    public JToolBar findToolBar(String name) {
        for (JToolBar toolBar : getToolBars()) {
            if (name.equals(toolBar.getName())) {
                return toolBar;
            }
        }
        return null;
    }

    /** The layout tools of the editor, to switch on and off together. */
    public ToolGroup getLayout() {
        List<JToolBar> toolBars = new ArrayList<>();
        JToolBar layout = findToolBar(LAYOUT);
        if (layout != null) {
            toolBars.add(layout);
        }
        return new ToolGroup(toolBars);
    }

    /** The tool bars in the editor's peer, in component order; none when it shows no Swing side. */
    public List<JToolBar> getToolBars() {
        List<JToolBar> found = new ArrayList<>();
        if (editor.getPeer() instanceof Container) {
            collect((Container) editor.getPeer(), found);
        }
        return found;
    }

    private static void collect(Container container, List<JToolBar> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof JToolBar) {
                found.add((JToolBar) c);
            } else if (c instanceof Container) {
                collect((Container) c, found);
            }
        }
    }

    /**
     * Tool bars whose buttons are switched on and off together.
     */
    public static class ToolGroup {

        private final List<JToolBar> toolBars;

        ToolGroup(List<JToolBar> toolBars) {
            this.toolBars = toolBars;
        }

        /** Enables or disables every tool of the group, and the tool bars themselves. */
        public void setEnabled(boolean enabled) {
            for (JToolBar toolBar : toolBars) {
                toolBar.setEnabled(enabled);
                for (Component c : toolBar.getComponents()) {
                    c.setEnabled(enabled);
                }
            }
        }
    }
}
