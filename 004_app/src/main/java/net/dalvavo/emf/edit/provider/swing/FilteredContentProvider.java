package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import support.TransactionHelper;

/**
 * The content of a view that lists what a filter picks from the input, such as the visible slots
 * of an instance specification; without a filter, the children the item providers give. The
 * elements are read inside an exclusive transaction of the domain, and the view is refreshed
 * when the adapter factory reports a change.
 */
public class FilteredContentProvider extends EditingDomainContentProvider {

	private Function<Object, List<Object>> filter;

	public FilteredContentProvider(TransactionalEditingDomain editingDomain, AdapterFactory adapterFactory) {
		super(editingDomain, adapterFactory);
	}

	/** What picks the elements from the input; null lists the input's children. */
	public void setFilter(Function<Object, List<Object>> filter) {
		this.filter = filter;
		if (viewer != null) {
			viewer.refresh();
		}
	}

	@Override
	public Collection<?> getElements(Object input) {
		if (filter == null) {
			return super.getElements(input);
		}
		if (input == null) {
			return new ArrayList<>();
		}
		return editingDomain == null ? new ArrayList<>(filter.apply(input))
				: TransactionHelper.call(editingDomain, () -> new ArrayList<>(filter.apply(input)));
	}
}
