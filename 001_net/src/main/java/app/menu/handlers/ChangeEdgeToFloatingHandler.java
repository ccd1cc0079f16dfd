/*
 * Menu handler for the mind map's floating-topic command: the evaluate step enables it only while
 * the selection holds a topic shape, and the execute step passes the action event to the named
 * command.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Detaches the selected topics from their parents, making them floating topics. It runs the "ChangeToFloatingTopic" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.ChangeEdgeToFloating", category = "edit.mindmap")
public class ChangeEdgeToFloatingHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ChangeToFloatingTopic").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        // Any number of selected topics enables it, unlike the one-item range check on links; an
        // empty selection disables it.
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
