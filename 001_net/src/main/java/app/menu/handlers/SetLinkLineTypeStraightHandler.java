/*
 * Mind-map menu handler that is enabled while the diagram's selection holds at least one
 * MMLinkEdge; executing it passes the action event to the SetLineType%line command.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Makes the selected links plain straight lines, without dashes. It runs the "SetLineType%line" command.
 */
@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.SetLinkLineTypeStraight", category = "edit.mindmap")
public class SetLinkLineTypeStraightHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetLineType%line").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        // A non-empty list means at least one selected item was mapped to a link; the list serves
        // only this test.
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMLinkEdge.class)).isEmpty();
    }
}
