/*
 * A parameters tab for an operation. It shows a table of the operation's owned parameters with
 * name, type and direction columns, and provides an add action that creates a new parameter.
 * createTable builds the table with TableBuilder on the element's editing domain, using a content
 * provider from createTableProvider that shares this tab's editor registry. onAdd builds one
 * compound command and schedules it as a CommandJob.
 */
package app.ui.property;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.DefaultTableContentProvider;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.TableContentProvider;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import app.menu.handlers.CommandJob;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.AdapterFactories;
import app.menu.handlers.CommandFactory2;

public class ParameterTab extends AbstractTableTab {

	private static final long serialVersionUID = 3950588871615494912L;

	@Override
	protected JTable createTable() {

		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(element);

		TableContentProvider tableProvider = createTableProvider(editingDomain, AdapterFactories.getAdapterFactory(editingDomain));
		table =
				TableBuilder.create(editingDomain).setContentProvider(tableProvider)
						.addColumn(
								ColumnBuilder.of(getMessage("projectview.table.header.name.label"),
										UMLPackage.Literals.NAMED_ELEMENT__NAME))
						.addColumn(
								ColumnBuilder.of(getMessage("projectview.table.header.type.label"),
										UMLPackage.Literals.TYPED_ELEMENT__TYPE))
						.addColumn(
								ColumnBuilder.of(getMessage("projectview.table.header.direction_kind.label"),
										UMLPackage.Literals.PARAMETER__DIRECTION)).setInput(element)
						.build();
		// Dragging, column reordering and multiple selection are turned off, so the table keeps a
		// fixed column order and at most one row is selected.
		table.setDragEnabled(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return table;
	}

	/**
	 * Overridable hook that lets a subclass supply a different content provider.
	 */
	protected TableContentProvider createTableProvider(TransactionalEditingDomain editingDomain,
			AdapterFactory adapterFactory) {
		TableContentProvider tableProvider = new DefaultTableContentProvider(editingDomain, adapterFactory);
		tableProvider.setEditorRegistry(editorRegistry);
		// getFeature feeds both this feature path and the AddCommand in onAdd, so overriding it
		// changes both.
		tableProvider.setFeaturePath(FeatureUtil.pathBuilder().append(null, getFeature()).build());

		return tableProvider;
	}

	@Override
	protected void onAdd() {

		// The edited object must be an Operation here, or the cast throws.
		Operation operation = (Operation) getEditedObject();

		Parameter parameter = UMLFactory.eINSTANCE.createParameter();
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(element);
		CompoundCommand command = new CompoundCommand();
		// The direction is set on the new parameter before it is added and outside the compound
		// command. Example: a newly added parameter has direction IN.
		parameter.setDirection(ParameterDirectionKind.IN_LITERAL);
		// The add comes first so the name and type initializers act on a parameter already
		// contained in the operation. The feature is named: no item provider of the editing
		// domain picks the containing feature.
		command
				.append(AddCommand.create(editingDomain, operation, getFeature(), parameter));
		command.append(CommandFactory2.createInitializeCommand(editingDomain, parameter,
				UMLPackage.Literals.NAMED_ELEMENT__NAME, true));
		command.append(CommandFactory2.createInitializeCommand(editingDomain, parameter,
				UMLPackage.Literals.TYPED_ELEMENT__TYPE, true));


		// The compound command is not executed here; it is handed to a CommandJob together with
		// the editing domain.
		new CommandJob(editingDomain, command).schedule();
	}

	@Override
	protected EStructuralFeature getFeature() {
		return UMLPackage.Literals.BEHAVIORAL_FEATURE__OWNED_PARAMETER;
	}

	public String getTabName() {
		return getMessage("projectview.tab.parameters.label");
	}

}
