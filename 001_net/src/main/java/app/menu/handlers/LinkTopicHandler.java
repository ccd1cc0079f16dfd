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
 * Links the one selected topic to another topic: the link mode of the palette starts, and the next click chooses the topic. It runs the "SetMode%CreateMMLinkMode" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.LinkTopic", category = "edit.mindmap")
public class LinkTopicHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetMode%CreateMMLinkMode").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
