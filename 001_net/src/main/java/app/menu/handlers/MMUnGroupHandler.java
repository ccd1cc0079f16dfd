/*
 * Menu handler that behaves exactly as MMDeleteSelectedBoundaryHandler does: it has the same
 * target, the same boundary check and the same command, but is registered under its own menu id.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Ungroups the selected boundaries: they are removed and their topics stay. It runs the "MMDeleteSelectedBoundary" command.
 */
@Handler(targets = MindMapElementTarget.class)
@MenuCommand(id = "mindmap.MMUnGroup", category = "edit.mindmap")
public class MMUnGroupHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("MMDeleteSelectedBoundary").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        // Only the selection's boundary shapes are looked up here, and when that lookup returns
        // nothing the item is disabled.
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMBoundaryShape.class)).isEmpty();
    }
}
