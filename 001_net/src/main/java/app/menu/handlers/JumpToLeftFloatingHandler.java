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
 * Moves the selection to the floating topic on the left of the selected topic. It runs the "JumpToFloating%left" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.JumpToLeftFloating", category = "edit.mindmap")
public class JumpToLeftFloatingHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("JumpToFloating%left").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}
