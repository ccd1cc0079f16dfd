/*
 * Offers the mind-map set-font-color command and enables it only while the selection holds at
 * least one link edge. Executing it dispatches an interactive font-color command as a named event
 * to the shared command manager. The applicability test goes through the overridable
 * selectedLinkEdges, so subclasses can change which selected elements count.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.jomt.jcontrol.SetFontColorCommand;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = { MindMapElementTarget.class })
@MenuCommand(id = "mindmap.SetFontColor", category = "edit.color")
@MenuItem(
        baseName = "net.dalvavo.ui.menu.handler.messages",
        label = "%Diagram_setFontColor_label",
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolorFont.png",
        tooltip = "%Diagram_setFontColor_tooltip")
public class LinkSetFontColorHandler {
    @Execute
    public void execute() {
        SetFontColorCommand command = new SetFontColorCommand();
        command.setInteractive(true);
        // A fresh command object is created on each execution and travels inside the event under
        // the name SetFontColor.
        CommandManager.getInstance().dispatch(
                new CommandEvent(this,
                        0,
                        "SetFontColor",
                        command,
                        0));
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        final List<? extends MMDiagramElement> selectedElements = selectedLinkEdges(currentDiagram);

        return !selectedElements.isEmpty();
    }

    protected List<? extends MMDiagramElement> selectedLinkEdges(DiagramViewer currentDiagram) {
        // No upper bound is applied, so two or more selected link edges still enable the command.
        return SelectionUtil.getSelection(currentDiagram, Adapters2.ofType(MMLinkEdge.class));
    }

}
