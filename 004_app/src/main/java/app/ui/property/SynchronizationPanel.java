/*
 * Tab that lists the Synchronization entries of the selected element in a two-column table of
 * model and rule. SynchronizationTable supplies the rows through ExtensionUtil, and refreshContent
 * points the table model at the current element. Adding and editing both open a
 * SynchronizationDialog on a scratch Synchronization that sits outside the model. Only after the
 * dialog is confirmed are its model and rule written back, as one CompoundCommand on the element's
 * transactional editing domain, scheduled through CommandJob. New entries go into the
 * SYNCHRONIZATIONS feature of the extension object returned by getOwnerObject.
 */
package app.ui.property;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.TableContentProvider;
import net.dalvavo.emf.edit.provider.swing.FeatureTableModel;
import net.dalvavo.jomt.jview.SynchronizationDialog;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Synchronization;
import net.dalvavo.model.extension.ExtensionUtil;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import app.menu.handlers.CommandJob;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.AdapterFactories;

public class SynchronizationPanel extends AbstractTableTab {

    private static final long serialVersionUID = -2166337348280662602L;
    
    public String getTabName() {
        return localize("projectview.tab.sync.label");
    }

    @Override
    protected boolean isAncestor(Object obj1, Object obj2) {
        if (obj1 instanceof EObject && obj2 instanceof EObject) {
            // EcoreUtil.isAncestor is true when obj1 is obj2 itself or contains it through any
            // depth of containment. Non-EObject pairs use the inherited rule.
            return EcoreUtil.isAncestor((EObject) obj1, (EObject) obj2);
        }
        return super.isAncestor(obj1, obj2);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Nothing is reloaded before an element is set or before createTable has built the table.
        if (element == null || table == null) {
            return;
        }
        FeatureTableModel model = (FeatureTableModel) table.getModel();
        // The input is set before reload so that reload reads the current element's
        // synchronizations, not the previous element's.
        model.setInput(element);
        model.reload();
    }

    @Override
    protected JTable createTable() {
        // Both the editing domain and the table input come from element, so element must be set
        // before the table is created.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);
        AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);

        // This local is the content provider and shadows the table field. The field gets the built
        // JTable below.
        SynchronizationTable table = new SynchronizationTable(domain, factory);
        
        this.table = TableBuilder.forDomain(domain)
                                      .adapterFactory(factory)
                                      .contentProvider(table)
                                      .column(ColumnBuilder.of(localize("projectview.table.header.model.label"), 
                                              ExtensionPackage.Literals.SYNCHRONIZATION__MODEL))
                                      .column(ColumnBuilder.of(localize("projectview.table.header.sync_rule.label"),
                                              ExtensionPackage.Literals.SYNCHRONIZATION__RULE))
                                      .input(element).build();

        // Rows cannot be dragged out and columns cannot be reordered. Selection is limited to one
        // contiguous run of rows.
        this.table.setDragEnabled(false);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        return this.table;
    }

    @Override
    protected void onAdd() {
        // The dialog edits a detached scratch object. On confirmation, a separate new
        // Synchronization is added to the owner and gets the element, plus the model and rule
        // copied from the scratch object. All four steps form one compound command, so they are
        // applied together.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);

        Synchronization sync = ExtensionFactory.eINSTANCE.createSynchronization();
        
        if (showSynchronizationDialog(domain, sync)) {
            Synchronization newSync = ExtensionFactory.eINSTANCE.createSynchronization();

            CompoundCommand command = new CompoundCommand();
            command.append(AddCommand.create(domain, getOwnerObject(), getFeature(), newSync));
            command.append(SetCommand.create(domain, newSync, ExtensionPackage.Literals.SYNCHRONIZATION__ELEMENT, element));
            command.append(SetCommand.create(domain, newSync, ExtensionPackage.Literals.SYNCHRONIZATION__MODEL, sync.getModel()));
            command.append(SetCommand.create(domain, newSync, ExtensionPackage.Literals.SYNCHRONIZATION__RULE, sync.getRule()));
            
            // The command is handed to a scheduled CommandJob, not executed on this thread, so the
            // table reflects it only once the job has run.
            new CommandJob(domain, command).schedule();
        }
    }

    @Override
    protected void openPropertyView() {
        // Only the first selected object is edited, and only if it is a Synchronization. Any other
        // selection does nothing.
        Iterator<?> iterator = ObjectTableModel.getSelectedObjects(table).iterator();
        if (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof Synchronization) {
                TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);
                Synchronization target = (Synchronization) obj;

                // Model and rule are copied into a scratch object, so the dialog never touches
                // target directly. If the dialog is cancelled, the model stays unchanged.
                Synchronization newSync = ExtensionFactory.eINSTANCE.createSynchronization();
                newSync.setModel(target.getModel());
                newSync.setRule(target.getRule());

                if (showSynchronizationDialog(domain, newSync)) {
                    CompoundCommand command = new CompoundCommand();
                    // On confirmation, both features are written back to target as two SetCommands
                    // in one compound.
                    command.append(SetCommand.create(domain, target,
                            ExtensionPackage.Literals.SYNCHRONIZATION__MODEL, newSync.getModel()));
                    command.append(SetCommand.create(domain, target,
                            ExtensionPackage.Literals.SYNCHRONIZATION__RULE, newSync.getRule()));
                    new CommandJob(domain, command).schedule();
                }
            }
        }
    }

    @Override
    protected EObject getOwnerObject() {
        return ExtensionUtil.getExtension(getElement());
    }

    @Override
    protected EStructuralFeature getFeature() {
        return ExtensionPackage.Literals.SYNCHRONIZATIONS;
    }
    
    /**
     * Returns true only when the dialog's result is 0. The sync passed in keeps whatever model and
     * rule the dialog left on it, and callers read them afterwards.
     */
    private boolean showSynchronizationDialog(TransactionalEditingDomain domain, Synchronization sync) {
        AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);
        
        // The dialog needs the synchronization inside a resource bound to the editing domain
        Resource res = new ResourceImpl(URI.createURI(""));
        // A temporary resource holds the scratch object while the dialog is open.
        res.getContents().add(sync);
        // The EditingDomainProvider adapter lets EMF's AdapterFactoryEditingDomain lookup find
        // domain from an object in this resource.
        res.eAdapters().add(new AdapterFactoryEditingDomain.EditingDomainProvider(domain));
        
        ProjectManager pjm = ProjectManager.getInstance(element);
        pjm.prepare(sync, element);
        
        SynchronizationDialog dialog = new SynchronizationDialog(getOwnerFrame(), domain, factory, element, sync); 

        dialog.setVisible(true);
        
        // After the dialog closes, the scratch object is taken out and the resource unloaded,
        // leaving sync detached but still readable by the caller.
        res.getContents().remove(sync);
        res.unload();
        
        return dialog.getResult() == 0;
    }

    private JFrame getOwnerFrame() {
        // The owner frame is the component of the main view of AppContext.diagramView's
        // controller, cast to JFrame.
        return (JFrame) (AppContext.diagramView.getController()
                .getMainView()).getComponent();

    }
    
    /**
     * Content provider whose children for any EObject are that element's synchronizations from
     * ExtensionUtil. Other objects fall back to the base provider.
     */
    static class SynchronizationTable extends TableContentProvider {
        public SynchronizationTable(TransactionalEditingDomain domain, AdapterFactory factory) {
            super(domain, factory);
        }

        @Override
        protected Collection<?> getChildren(Object object) {
            if (object instanceof EObject) {
                EObject element = (EObject) object;
                return ExtensionUtil.getSynchronizations(element);
            }
            return super.getChildren(object);
        }
    }
}
