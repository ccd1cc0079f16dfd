package app.menu.handlers;

import javax.swing.JTabbedPane;

import net.dalvavo.golf.widget.ITabbedPane;

/**
 * The widget of a tabbed pane that holds editors, one tab each; its component is the tabbed pane.
 */
public class EditorContainer extends ViewComponentHolder implements ITabbedPane {

    public EditorContainer(JTabbedPane tabbedPane) {
        super(tabbedPane);
    }
}
