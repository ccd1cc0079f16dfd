/*
 * Mind-map menu handler that is enabled while the diagram's selection holds at least one
 * MMLinkEdge; executing it passes the action event to the SetLineArrow%endarrow command.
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
 * Gives the selected links an arrow head at their target end. It runs the "SetLineArrow%endarrow" command.
 */
@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.SetLinkArrowHalfASync", category = "edit.mindmap")
public class SetLinkArrowHalfASyncHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetLineArrow%endarrow").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        // A non-empty list means at least one selected item was mapped to a link; the list serves
        // only this test.
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMLinkEdge.class)).isEmpty();
    }
}
