package net.dalvavo.jomt.jview;

import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import java.util.EventObject;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.command.CommandStackListener;

/**
 * The history of the project: the labels of the commands run on it, the latest at the end.
 */
@View
@Context(id = "ui.view.project.HistoryView")
public class HistoryView extends ProjectTreeView implements CommandStackListener {

    private final DefaultListModel<String> history = new DefaultListModel<>();

    private CommandStack commandStack;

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
        if (commandStack != null) {
            commandStack.addCommandStackListener(this);
        }
    }

    /** Adds the label of the command just run. */
    @Override
    public void commandStackChanged(EventObject event) {
        Command command = commandStack == null ? null : commandStack.getMostRecentCommand();
        if (command == null) {
            return;
        }
        String label = command.getLabel() == null ? command.getClass().getSimpleName() : command.getLabel();
        SwingUtilities.invokeLater(() -> history.addElement(label));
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
