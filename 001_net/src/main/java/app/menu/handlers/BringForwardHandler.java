package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * The "forward" item of ArrangeDepthHandler as a command of its own: it runs ArrangeDepth%forward
 * and applies to the same selections.
 */
@Handler
@MenuCommand(id = "common.BringForward", category = "edit.depth")
public class BringForwardHandler {

    private final ArrangeDepthHandler arrange = new ArrangeDepthHandler();

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ArrangeDepth%forward").actionPerformed(e);
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        return arrange.isApplicable(currentDiagram);
    }
}
