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
 * Puts the selected topics into a boundary, shown around each topic and its sub-topics. It runs the "SetMMBoundaryVisible%true" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.MMAddTopicToBoundary", category = "edit.mindmap")
public class MMAddTopicToBoundaryHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetMMBoundaryVisible%true").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
