package app.ui.property;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

import app.menu.handlers.AdapterFactories;

/**
 * A property tab that lists model objects of the edited element in a table (such as the
 * relations of a use case), with a button that deletes the selected rows' objects from the
 * model.
 */
public abstract class DeletableTablePanel extends BaseViewFactory {

    private static final long serialVersionUID = 1L;

    /** The edited element the rows are read from. */
    protected EObject model;

    protected JTable table;

    private JButton deleteButton;

    /** The table of the rows the input gives. */
    protected abstract JTable createTableView(TransactionalEditingDomain domain, AdapterFactory adapterFactory,
            TableInput tableInput);

    /** Where the rows come from. */
    protected abstract TableInput createTableInput(TransactionalEditingDomain domain, AdapterFactory adapterFactory);

    @Override
    protected void initPanel() {
        deleteButton = new JButton(localize("projectview.button.delete.label"));
        deleteButton.addActionListener(e -> deleteSelected());
        registerButton(deleteButton);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(deleteButton);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Builds the table again for the element shown now. */
    @Override
    protected void update() {
        model = modelElement;
        if (table != null) {
            remove(table.getParent().getParent());
            table = null;
        }
        TransactionalEditingDomain domain = model == null ? null : TransactionUtil.getEditingDomain(model);
        if (domain != null) {
            AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(domain);
            table = createTableView(domain, adapterFactory, createTableInput(domain, adapterFactory));
            add(new JScrollPane(table), BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    /** Deletes the objects of the selected rows from the model, as one command. */
    protected void deleteSelected() {
        if (table == null || model == null) {
            return;
        }
        List<Object> selected = ObjectTableModel.getSelectedObjects(table);
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(model);
        if (selected.isEmpty() || domain == null) {
            return;
        }
        Command command = DeleteCommand.create(domain, selected);
        if (command.canExecute()) {
            domain.getCommandStack().execute(command);
        }
    }
}
