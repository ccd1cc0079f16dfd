/*
 * Shows a UML property's qualifiers as a two-column table of name and type, backed by the EMF
 * transactional editing domain that holds the element. createTable looks up that domain and builds
 * a table editor limited to the feature from getFeature. It then passes both to the table builder,
 * with the element as input. onAdd runs an add-qualifier command on the same element, and no edit
 * button is supplied.
 */
package app.ui.property;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.DefaultTableEditor;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.TableEditor;
import net.dalvavo.jomt.jcontrol.AddQualifierCommand;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.AdapterFactories;

public class AttributeTab extends AbstractTableTab {
    
    private static final long serialVersionUID = -8643370134150664990L;

    @Override
    protected JTable createTable() {
        // The domain comes from the element itself, so table edits run in whichever domain holds
        // it, and the adapter factory is looked up for that same domain.
        TransactionalEditingDomain domain = 
            TransactionUtil.getEditingDomain(element);
        TableEditor editor = 
            createTableEditor(domain, AdapterFactories.getAdapterFactory(domain));
        table = ((TableBuilder) (Object) TableBuilder.forDomain(domain).withEditor(editor))
                .withColumn(ColumnBuilder.of(
                        getResourceString("projectview.table.header.name.label"), //$NON-NLS-1$
                        UMLPackage.Literals.NAMED_ELEMENT__NAME))
                .withColumn(ColumnBuilder.of(
                        getResourceString("projectview.table.header.type.label"), //$NON-NLS-1$
                        UMLPackage.Literals.TYPED_ELEMENT__TYPE))
                .withInput(element)
                .build();
        // Dragging, column reordering and multi-row selection are switched off, so the table keeps
        // its column order and at most one selected row.
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return table;
    }

    protected TableEditor createTableEditor(TransactionalEditingDomain domain, AdapterFactory factory) {
        TableEditor editor = 
            new DefaultTableEditor(domain, factory);
        editor.setContext(tableContext);
        // The filter admits only getFeature(), which is the qualifier feature, so the editor works
        // on that list alone.
        editor.setFeatureFilter(FeatureUtil.newFilter()
                .include(null, getFeature()).toFilter());
        return editor;
    }

    @Override
    protected void onAdd() {
        AddQualifierCommand command = new AddQualifierCommand() {
            @Override
            protected Property getTargetProperty() {
                // The element must be a Property here, or this cast throws ClassCastException when
                // the command asks for its target.
                return (Property) AttributeTab.this.getElement();
            }
        };
        command.execute();
    }
    
    @Override
    protected JButton createEditButton() {
        return null;
    }
    
    @Override
    protected EStructuralFeature getFeature() {
        return UMLPackage.Literals.PROPERTY__QUALIFIER;
    }
    
    public String getTabName() {
        return getResourceString("projectview.tab.attribute.label");
    }
}
