package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * The "backward" item of ArrangeDepthHandler as a command of its own: it runs ArrangeDepth%backward
 * and applies to the same selections.
 */
@Handler
@MenuCommand(id = "common.SendBackward", category = "edit.depth")
public class SendBackwardHandler {

    private final ArrangeDepthHandler arrange = new ArrangeDepthHandler();

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ArrangeDepth%backward").actionPerformed(e);
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        return arrange.isApplicable(currentDiagram);
    }
}
