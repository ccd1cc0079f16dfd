package app.ui.property;

import java.awt.Component;

import net.dalvavo.golf.widget.TreeWidget;

/**
 * The peer of a tree widget: the Swing tree that shows it. The tree operations act on that tree.
 */
public class TreeWidgetPeer extends ComponentWrapper implements TreeWidget, common.TreeWidgetHost {

    public TreeWidgetPeer(Component tree) {
        super(tree);
    }
}
