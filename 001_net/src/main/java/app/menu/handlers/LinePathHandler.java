/*
 * Offers a submenu with two push items that build one EdgeFeature line-path command per selected
 * edge, pairing START_POINT or END_POINT with CENTER_POINT, and run them as one compound command
 * in a CommandJob. Unlike the other handlers here it keeps state: isApplicable caches the selected
 * edges and disposes the last command, and execute reads that cache. So execute depends on
 * isApplicable having run first with a non-empty selection. The editing domain found for the first
 * cached edge is used for every edge.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@Handler
@MenuCommand(id = "common.SetLinePath", category = "edit.linestyle")
@MenuItems({
    @MenuItem(
        path = "LinePath", 
        label = "%Diagram_linePath_label", 
        type = MenuItem.MenuItemType.MENU, 
        tooltip = "%Diagram_linePath_tooltip"),
    @MenuItem(
        parameters = "center_pnt_start", 
        path = "LinePath.center_pnt_start", 
        label = "%Diagram_linePath_centerPntStart_label", 
        type = MenuItem.MenuItemType.PUSH, 
        tooltip = "%Diagram_linePath_centerPntStart_tooltip"),
    @MenuItem(
        parameters = "center_pnt_end", 
        path = "LinePath.center_pnt_end", 
        label = "%Diagram_linePath_centerPntEnd_label", 
        type = MenuItem.MenuItemType.PUSH, 
        tooltip = "%Diagram_linePath_centerPntEnd_tooltip"),
})
public class LinePathHandler {

    // Holds a real command only between a failed canExecute check and the next isApplicable, which
    // disposes it; otherwise it is the UnexecutableCommand singleton.
    private Command currentCommand = UnexecutableCommand.INSTANCE;
    // Null until isApplicable first runs, so execute needs at least one prior evaluation.
    private List<Edge> selectedEdges = null;

    @Execute
    public void execute(
            List<String> parameter,
            ActionEvent e) {

        TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(
            ElementModelUtil.getModelObject(selectedEdges.get(0).getOwningElement()));
        currentCommand = createCommand(editingDomain, parameter.get(0));
        // An empty EMF compound command is not executable. So this also returns when every edge
        // gave UnexecutableCommand or the parameter matched neither menu value; the unused command
        // is disposed by the next isApplicable.
        if (!currentCommand.canExecute()) {
            return;
        }
        // The field is reset after scheduling so that the next isApplicable disposes only the
        // singleton, not the command the job now runs.
        new CommandJob(editingDomain, currentCommand).schedule();
        // The job and the command stack own the scheduled command from here on.
        currentCommand = UnexecutableCommand.INSTANCE;
    }

    private Command createCommand(TransactionalEditingDomain editingDomain, String commandType) {
        CompoundCommand command = new CompoundCommand();

        // The two branches differ only in START_POINT versus END_POINT; any other value leaves the
        // compound empty.
        if ("center_pnt_start".equals(commandType)) {
            for (Edge edge : selectedEdges) {
                Command cmd = EdgeFeature.createLinePathCommand(
                    editingDomain,
                    null,
                    edge,
                    EdgeFeature.START_POINT,
                    EdgeFeature.CENTER_POINT);

                // Rejected edges come back as the UnexecutableCommand singleton and are dropped by
                // this identity check. With three edges, one of them rejected, the compound holds
                // two commands.
                if (cmd != UnexecutableCommand.INSTANCE) {
                    command.append(cmd);
                }
            }
        } else if ("center_pnt_end".equals(commandType)) {
            for (Edge edge : selectedEdges) {
                Command cmd = EdgeFeature.createLinePathCommand(
                    editingDomain,
                    null,
                    edge,
                    EdgeFeature.END_POINT,
                    EdgeFeature.CENTER_POINT);

                if (cmd != UnexecutableCommand.INSTANCE) {
                    command.append(cmd);
                }
            }
        }

        return command;
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer target) {
        // Releases the previous command and remembers the edges for the next execution.
        currentCommand.dispose();
        selectedEdges = findSelectedEdges(target);
        return !selectedEdges.isEmpty();
    }

    private List<Edge> findSelectedEdges(DiagramViewer target) {
        return SelectionUtil.findSelectedElements(
            target,
            TypeFilters.ofType(Edge.class))
                ;
    }

}
