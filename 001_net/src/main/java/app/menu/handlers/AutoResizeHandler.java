/*
 * Toggles auto-resize for exactly one selected mind-map topic. The evaluate step records that
 * topic's current auto-resize flag, the menu item shows the flag as its check state, and execute
 * dispatches a command asking for the opposite value. All three methods share the
 * autoResizeEnabled field, so execute and updateMenuItem depend on refreshAutoResizeState having
 * run for the current selection.
 */
package app.menu.handlers;

import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.jomt.jcontrol.ChangeAutoResizeModeCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Handler for autoResize
 */
@Handler(commands = "common.SetAutoResize")
public class AutoResizeHandler {

    private boolean autoResizeEnabled;

    @Execute
    public void execute() {
        final ChangeAutoResizeModeCommand command = new ChangeAutoResizeModeCommand();
        command.setInteractive(true);
        // Sends the inverse of the last evaluated state as the text true or false; a topic with
        // auto-resize on receives false.
        command.setArgument(Boolean.toString(!autoResizeEnabled));
        CommandManager.getInstance().dispatch(new CommandEvent(this, 0, "ChangeAutoResizeMode", command, 0));
    }

    @Evaluate
    public boolean refreshAutoResizeState(DiagramViewer currentDiagram) {
        final Iterator<MMTopicShape> selected = selectedTopics(currentDiagram).iterator();

        if (selected.hasNext()) {
            autoResizeEnabled = selected.next().isAutoResize();
            return true;
        } else {
            return false;
        }
    }

    private List<MMTopicShape> selectedTopics(DiagramViewer currentDiagram) {
        return SelectionUtil.getSelectionInRange(currentDiagram, 1, 1, Adapters2.ofType(MMTopicShape.class));
    }

    @AboutToShow
    public void updateMenuItem(JMenuItem item) {
        item.setSelected(autoResizeEnabled);
    }
}
