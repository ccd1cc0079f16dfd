package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The rows of a table of model elements as a {@link TableContentProvider} reads them, with no
 * rows of its own making.
 */
public class DefaultTableContentProvider extends TableContentProvider {

	public DefaultTableContentProvider(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
		super(domain, adapterFactory);
	}
}
