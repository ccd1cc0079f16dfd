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
 * Aligns the sub-topics of the selected topics by laying the map out again. It runs the "ReLayout" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.AlignTopicSubTopic", category = "edit.mindmap")
public class AlignTopicSubTopicHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ReLayout").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
