package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.menu.handlers.ColumnBuilder;
import app.ui.property.TableInput;

/**
 * Builds the table of a property tab: the rows its {@link TableInput} gives for the target
 * element, with the columns described by {@link ColumnBuilder}s.
 */
public final class TableViewBuilder {

	private final EditingDomain domain;

	private TableInput input;

	private final List<ColumnBuilder> columns = new ArrayList<>();

	private EObject target;

	private TableViewBuilder(EditingDomain domain) {
		this.domain = domain;
	}

	public static TableViewBuilder create(EditingDomain domain) {
		return new TableViewBuilder(domain);
	}

	/** Where the rows come from. */
	public TableViewBuilder input(TableInput input) {
		this.input = input;
		return this;
	}

	public TableViewBuilder column(ColumnBuilder column) {
		columns.add(column);
		return this;
	}

	/** The element the rows are read for. */
	public TableViewBuilder target(EObject target) {
		this.target = target;
		return this;
	}

	/**
	 * Builds the table. It follows the changes of the model while it is shown; the input is
	 * detached again when {@link TableSupport#detach(JTable)} is called for it.
	 */
	public JTable build() {
		TableBuilder builder = TableBuilder.forDomain(domain).input(target);
		if (input instanceof ContentProviderBase) {
			builder.withTree((ContentProviderBase) input);
		}
		if (domain instanceof AdapterFactoryEditingDomain) {
			AdapterFactory adapterFactory = ((AdapterFactoryEditingDomain) domain).getAdapterFactory();
			builder.adapterFactory(adapterFactory);
		}
		for (ColumnBuilder column : columns) {
			builder.withColumn(column);
		}
		return builder.build();
	}
}
