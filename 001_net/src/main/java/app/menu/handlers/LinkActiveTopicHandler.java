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
 * Links the selected topic to the topic clicked next, in the link mode of the palette. It runs the "SetMode%CreateMMLinkMode" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.LinkActiveTopic", category = "edit.mindmap")
public class LinkActiveTopicHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetMode%CreateMMLinkMode").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
