package net.dalvavo.jomt.jview;

import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import java.util.EventObject;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.command.CompoundCommand;

/**
 * The history of the project: the labels of the commands run on it, the latest at the end.
 */
@View
@Context(id = "ui.view.project.HistoryView")
public class HistoryView extends ProjectTreeView implements CommandStackListener {

    private final DefaultListModel<String> history = new DefaultListModel<>();

    private CommandStack commandStack;

    /** The command the stack would redo next, as last seen. */
    private Command redoCommand;

    public HistoryView() {
        super(null);
        setViewComponent(new ViewComponentHolder(new JScrollPane(new JList<>(history))));
    }

    /** Follows the command stack of the project open now; another project starts a new history. */
    @Override
    public void handleEvent(ViewEvent evt) {
        ModelTransaction transaction = currentTransaction();
        CommandStack stack = transaction == null || transaction.getDomain() == null ? null
                : transaction.getDomain().getCommandStack();
        if (stack == commandStack) {
            return;
        }
        if (commandStack != null) {
            commandStack.removeCommandStackListener(this);
        }
        history.clear();
        commandStack = stack;
        redoCommand = stack == null ? null : stack.getRedoCommand();
        if (commandStack != null) {
            commandStack.addCommandStackListener(this);
        }
    }

    /** Adds the label of the command just run. */
    @Override
    public void commandStackChanged(EventObject event) {
        Command command = commandStack == null ? null : commandStack.getMostRecentCommand();
        Command redone = redoCommand;
        redoCommand = commandStack == null ? null : commandStack.getRedoCommand();
        if (command == null || command == redone || command == redoCommand) {
            return;
        }
        String label = entryOf(command);
        SwingUtilities.invokeLater(() -> history.addElement(label));
    }

    /**
     * The command's name in words without the route it came by ("Create Class Diagram" for
     * CreateClassDiagramFromPrj), followed by the names of the elements it changed (an "Add" or
     * "Set" of the model); a compound command is told by its first step.
     */
    private static String entryOf(Command command) {
        Command main = command instanceof CompoundCommand && !((CompoundCommand) command).getCommandList().isEmpty()
                ? ((CompoundCommand) command).getCommandList().get(0) : command;
        String name = main.getLabel() == null ? main.getClass().getSimpleName() : main.getLabel();
        StringBuilder entry = new StringBuilder(name.replaceAll("From(Prj|Dgm)$", "").replaceAll("(?<=[a-z])(?=[A-Z])", " "));
        for (Object changed : main.getAffectedObjects()) {
            String element = NameUtil.getName(changed);
            entry.append(element == null ? "" : " " + element);
        }
        return entry.toString();
    }

    @Override
    public String getViewTitle() {
        return viewLabel("projectview.view.history.label");
    }

    @Override
    public String getViewToolTip() {
        return viewLabel("projectview.view.history.tooltip");
    }
}
