package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The items of a view: the children the adapter factory's item providers give for the input,
 * those the filter lets through, read inside an exclusive transaction of the domain. The view is
 * refreshed when the adapter factory reports a change, until the provider is disposed.
 */
public class ItemProvider extends EditingDomainContentProvider {

	private final Predicate<Object> filter;

	public ItemProvider(TransactionalEditingDomain editingDomain, AdapterFactory adapterFactory,
			Predicate<Object> filter) {
		super(editingDomain, adapterFactory);
		this.filter = filter == null ? object -> true : filter;
	}

	@Override
	public Collection<?> getElements(Object input) {
		List<Object> items = new ArrayList<>();
		for (Object item : super.getElements(input)) {
			if (filter.test(item)) {
				items.add(item);
			}
		}
		return items;
	}
}
