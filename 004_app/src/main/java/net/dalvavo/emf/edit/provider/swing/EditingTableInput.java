package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.property.TableInput;
import support.TransactionHelper;

/**
 * The rows of a table of a property tab: the objects reached from the edited element along each
 * of the paths added, the paths in the order they were added, each object once. They are read
 * inside an exclusive transaction of the domain, and the table is refreshed when the adapter
 * factory reports a change.
 */
public class EditingTableInput extends EditingDomainContentProvider implements TableInput {

	private final List<Function<Object, List<Object>>> paths = new ArrayList<>();

	public EditingTableInput(TransactionalEditingDomain editingDomain, AdapterFactory adapterFactory) {
		super(editingDomain, adapterFactory);
	}

	/** Adds a path: a function from the edited element to the objects at its end. */
	public void addPath(Function<Object, List<Object>> path) {
		paths.add(path);
	}

	@Override
	public Collection<?> getElements(Object input) {
		if (input == null) {
			return new ArrayList<>();
		}
		return editingDomain == null ? collect(input) : TransactionHelper.call(editingDomain, () -> collect(input));
	}

	private List<Object> collect(Object input) {
		List<Object> rows = new ArrayList<>();
		for (Function<Object, List<Object>> path : paths) {
			for (Object object : path.apply(input)) {
				if (!rows.contains(object)) {
					rows.add(object);
				}
			}
		}
		return rows;
	}
}
