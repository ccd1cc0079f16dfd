/*
 * Fluent builder for an editing JTable whose column, row-selection, property-source and input
 * calls all forward to one TableBuilder tied to the editing domain. It also has static factories
 * for a tree item provider, and createEditingViewWith returns a transactional provider for a
 * TransactionalEditingDomain and a plain label provider otherwise.
 */
package app.ui;

import javax.swing.JTable;

import app.menu.handlers.ColumnBuilder;

import net.dalvavo.emf.edit.provider.swing.AdapterItemFactory;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.TransactionalItemProvider;
import net.dalvavo.emf.edit.provider.swing.ViewBuilder;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Builder is the concrete subtype, so the unchecked cast of this in each setter lets chained calls
 * keep that subtype.
 */
public class EditingViewFactory<Builder extends EditingViewFactory<?>> extends ViewBuilder<Builder>{

	/** The table the factory describes, built over the same editing domain. */
	private final TableBuilder tableBuilder = TableBuilder.forDomain(editingDomain);

	protected EditingViewFactory(EditingDomain editingDomain) {
		super(editingDomain);
	}

	@SuppressWarnings("unchecked")
	public Builder addColumn(ColumnBuilder column) {
		tableBuilder.addColumn(column);
		return (Builder) this;
	}

	@SuppressWarnings("unchecked")
	public Builder configure(RowSelectionSetup rowSetup) {
		tableBuilder.configure(rowSetup);
		return (Builder) this;
	}

	@SuppressWarnings("unchecked")
	public Builder propertySourceProvider(PropertySourceProvider provider) {
		tableBuilder.propertySourceProvider(provider);
		return (Builder) this;
	}

	@SuppressWarnings("unchecked")
	public Builder input(Object input) {
		tableBuilder.input(input);
		return (Builder) this;
	}

	/** The table with the columns, rows and property editors given so far. */
	public JTable build() {
		return tableBuilder.build();
	}

	/**
	 * Returns a factory typed by its own wildcard, for callers with no subtype of their own.
	 */
	public static EditingViewFactory<?> createFactory(EditingDomain editingDomain) {
		return new EditingViewFactory<EditingViewFactory<?>>(editingDomain);
	}

	public static ItemProvider createEditingView(EditingDomain editingDomain, AdapterFactory adapterFactory) {
		// Uses Defaults.DEFAULT_OBJECT as the root element.
		return createEditingViewWith(editingDomain, adapterFactory, Defaults.DEFAULT_OBJECT);
	}

	/**
	 * Wraps the adapter factory and root in an item factory and a project label decorator, and
	 * gives both to whichever provider is returned.
	 */
	public static ItemProvider createEditingViewWith(EditingDomain editingDomain, AdapterFactory adapterFactory, Object rootElement) {
		AdapterItemFactory factory = new AdapterItemFactory(adapterFactory, rootElement);
		ModelTreeBuilder.ProjectLabelDecorator labelDecorator = new ModelTreeBuilder.ProjectLabelDecorator(editingDomain, factory, adapterFactory);
		if (editingDomain instanceof TransactionalEditingDomain) {
			return new TransactionalItemProvider((TransactionalEditingDomain)editingDomain, factory, labelDecorator);
		} else {
			return new BaseLabelProvider(factory, labelDecorator);
		}
	}
}
