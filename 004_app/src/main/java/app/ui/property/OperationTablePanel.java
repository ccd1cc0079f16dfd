/*
 * Lists the operations owned by a class, data type or interface in a table of name, return type
 * and visibility, and adds new operations through EMF commands. getFeature picks the owning
 * feature from the element's kind. createTableProvider uses that feature as the content path for
 * the rows, and onAdd uses it as the add target, so both work on the same list. The table and the
 * add command both use the transactional editing domain of modelElement.
 */
package app.ui.property;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.DefaultTableContentProvider;
import net.dalvavo.emf.edit.provider.swing.TableContentProvider;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import app.menu.handlers.CommandJob;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.AdapterFactories;
import app.menu.handlers.CommandFactory2;

public class OperationTablePanel extends AbstractTableTab {

    private static final long serialVersionUID = -3033395598152995572L;

    /**
     * Builds the table against the editing domain of modelElement and that domain's adapter
     * factory. The provider supplies the rows, and each column binds a localized header to one UML
     * feature.
     */
    @Override
    protected JTable createTable() {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(modelElement);
        AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);
        TableContentProvider provider = createTableProvider(domain, factory);

        table = (TableBuilder.create(domain)
                .withProvider(provider))
                .addColumn(ColumnBuilder.column(
                        localize("projectview.table.header.name.label"),
                        UMLPackage.Literals.NAMED_ELEMENT__NAME))
                .addColumn(ColumnBuilder.column(
                        localize("projectview.table.header.return_value.label"),
                        UMLPackage.Literals.OPERATION__TYPE))
                .addColumn(ColumnBuilder.column(
                        localize("projectview.table.header.visibility.label"),
                        UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY))
                .setInput(modelElement).build();

        // Drag, header reordering and multiple selection are all turned off, so at most one
        // operation row is selected at a time.
        table.setDragEnabled(false);

        table.getTableHeader().setReorderingAllowed(false);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return table;
    }

    /**
     * Rows come from a path that follows getFeature() from the input element, and this panel's
     * editor registry is handed to the provider.
     */
    protected TableContentProvider createTableProvider(TransactionalEditingDomain domain,
            AdapterFactory factory) {
        TableContentProvider provider = new DefaultTableContentProvider(domain,
                factory);
        provider.setEditorRegistry(editorRegistry);
        provider.setContentPath(FeatureUtil
                .newPath()
                .append(null, getFeature())
                .build());
        return provider;
    }

    /**
     * Adds a new operation to the target classifier and sets its name in one compound command,
     * which runs through a scheduled CommandJob.
     */
    @Override
    protected void onAdd() {
        Classifier classifier = (Classifier) getTargetElement();
        Operation operation = createOperation();
        TransactionalEditingDomain domain = TransactionUtil
                .getEditingDomain(modelElement);
        CompoundCommand compound = new CompoundCommand();
        // The feature of the classifier's kind receives the operation (no item providers choose it).
        compound.append(AddCommand.create(domain, classifier, getFeature(), operation));
        // The set-name command comes after the add in the same compound and is given the name
        // feature.
        compound.append(CommandFactory2.createSetNameCommand(domain, operation,
                UMLPackage.Literals.NAMED_ELEMENT__NAME));
        new CommandJob(domain, compound).schedule();
    }

    /**
     * Hook for subclasses that need a different Operation instance; the default is a plain UML
     * operation.
     */
    protected Operation createOperation() {
        return UMLFactory.eINSTANCE.createOperation();
    }

    /**
     * DataType is tested before Interface. An Interface element yields INTERFACE__OWNED_OPERATION,
     * and any other element, for example a Class, gets CLASS__OWNED_OPERATION.
     */
    @Override
    protected EStructuralFeature getFeature() {
        if (modelElement instanceof DataType) {
            return UMLPackage.Literals.DATA_TYPE__OWNED_OPERATION;
        } else if (modelElement instanceof Interface) {
            return UMLPackage.Literals.INTERFACE__OWNED_OPERATION;
        } else {
            return UMLPackage.Literals.CLASS__OWNED_OPERATION;
        }

    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.method.label");
    }
}
