/*
 * Offers the mind-map set-color command and enables it only while the selection contains at least
 * one boundary shape. Running it dispatches an interactive set-color command through the shared
 * command manager. isApplicable delegates the selection test to selectedBoundaryShapes, which
 * subclasses may override to change which elements qualify.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.jomt.jcontrol.SetColorCommand;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

// SetColor
@Handler(targets = { MindMapElementTarget.class })
@MenuCommand(id = "maindmap.SetColor", category = "edit.color")
@MenuItem(
        baseName = "net.dalvavo.ui.menu.handler.messages",
        label = "%Diagram_setColor_label",
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolor.png",
        tooltip = "%Diagram_setColor_tooltip")

public class BoundarySetColorHandler {
    @Execute
    public void execute() {
        SetColorCommand command = new SetColorCommand();
        command.setInteractive(true);
        // The command is wrapped in a CommandEvent named SetColor and handed to the command
        // manager singleton instead of being executed here.
        CommandManager.getInstance().dispatch(
                new CommandEvent(this,
                        0,
                        "SetColor",
                        command,
                        0));
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        final List<? extends MMDiagramElement> selectedElements = selectedBoundaryShapes(currentDiagram);

        return !selectedElements.isEmpty();
    }

    protected List<? extends MMDiagramElement> selectedBoundaryShapes(DiagramViewer currentDiagram) {
        // Unlike the handlers that use getSelectionInRange, this applies no upper bound, so
        // several selected boundary shapes still enable the command.
        return SelectionUtil.getSelection(currentDiagram, Adapters2.ofType(MMBoundaryShape.class));
    }

}
