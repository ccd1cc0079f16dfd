/*
 * Lists the plain attributes of the edited classifier in an editable table with name, type,
 * visibility and initial-value columns, and adds new attributes through the element's
 * transactional editing domain. createTable builds the table with TableBuilder over a viewer whose
 * filter keeps properties that are neither ports nor association members. getFeature picks the
 * containment feature, from the kind of the edited element, that both the filter and onAdd use.
 */
package app.ui.property;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.DefaultTableViewer;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.TableViewer;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import app.menu.handlers.CommandJob;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.AdapterFactories;
import app.menu.handlers.CommandFactory2;

public class AttributePanel extends AbstractTableTab {

    private static final long serialVersionUID = 7096992800010355215L;

    @Override
    protected JTable createTable() {
        // The editing domain is looked up from element, so element must already be set when the
        // table is created.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);
		TableViewer viewer = createViewer(domain, AdapterFactories
                .getAdapterFactory(domain));
        TableBuilder builder = (TableBuilder) (Object) TableBuilder.forDomain(domain).viewer(viewer);
        table = builder.column(
        		ColumnBuilder.of(localize("projectview.table.header.name.label"),
                        UMLPackage.Literals.NAMED_ELEMENT__NAME))
        		.column(ColumnBuilder.of(
                        localize("projectview.table.header.type.label"),
                        UMLPackage.Literals.TYPED_ELEMENT__TYPE))
        		.column(ColumnBuilder.of(
                        localize("projectview.table.header.visibility.label"),
                        UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY))
        		.column(ColumnBuilder.of(
                        localize("projectview.table.header.initial_value.label"),
                        UMLPackage.Literals.PROPERTY__DEFAULT))
        		.input(element).build();
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return table;
    }

    /**
     * Creates the viewer for the table, showing only plain owned attributes.
     */
    protected TableViewer createViewer(TransactionalEditingDomain domain, final AdapterFactory adapterFactory) {
        TableViewer viewer = new DefaultTableViewer(domain,
                adapterFactory);
        viewer.addListener(viewerListener);
        FeatureUtil featureUtil = FeatureUtil.getInstance();
        // The filter works on values of getFeature(); each one is cast to Property and kept only
        // if isOwnedAttribute accepts it.
        viewer.setFilter(featureUtil.filter(null, getFeature(), o -> isOwnedAttribute((Property) o)).build());
        return viewer;
    }

    /**
     * A property that is a Port, or that belongs to an association, returns false; an attribute
     * with no association returns true.
     */
    protected boolean isOwnedAttribute(Property property) {
        if (property instanceof Port || property.getAssociation() != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onAdd() {
        Classifier classifier = (Classifier) getEditedObject();
        Property newProperty = UMLFactory.eINSTANCE.createProperty();
        TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(element);
        CompoundCommand compoundCommand = new CompoundCommand();
        // The add is appended before the init commands, so they run on a property that is already
        // contained in the classifier.
        compoundCommand.append(AddCommand.create(editingDomain, classifier, getFeature(), newProperty));
        compoundCommand.append(CommandFactory2.createInitCommand(editingDomain, newProperty, UMLPackage.Literals.NAMED_ELEMENT__NAME, true));
        compoundCommand.append(CommandFactory2.createInitCommand(editingDomain, newProperty, UMLPackage.Literals.TYPED_ELEMENT__TYPE, true));
        CommandJob job = new CommandJob(editingDomain, compoundCommand);
        job.schedule();
    }

    @Override
    protected EStructuralFeature getFeature() {
        if (element instanceof DataType) {
            return UMLPackage.Literals.DATA_TYPE__OWNED_ATTRIBUTE;
        }
        if (element instanceof Interface) {
            return UMLPackage.Literals.INTERFACE__OWNED_ATTRIBUTE;
        }
        return UMLPackage.Literals.STRUCTURED_CLASSIFIER__OWNED_ATTRIBUTE;
    }

    public String getTabName() {
        return localize("projectview.tab.attribute.label");
    }

}
