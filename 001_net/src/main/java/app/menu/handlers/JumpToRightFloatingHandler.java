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
 * Moves the selection to the floating topic on the right of the selected topic. It runs the "JumpToFloating%right" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.JumpToRightFloating", category = "edit.mindmap")
public class JumpToRightFloatingHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("JumpToFloating%right").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
