package net.dalvavo.emf.edit.provider.swing;

import javax.swing.Icon;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import support.TransactionHelper;

/**
 * The labels of an {@link ItemLabelProvider}, read inside an exclusive transaction of the domain,
 * so the model does not change while a label is made.
 */
public class TransactionalItemLabelProvider extends ItemLabelProvider {

	private final TransactionalEditingDomain domain;

	public TransactionalItemLabelProvider(TransactionalEditingDomain domain, AdapterFactory adapterFactory, Object key) {
		super(adapterFactory, key);
		this.domain = domain;
	}

	@Override
	public String getText(Object element) {
		return TransactionHelper.call(domain, () -> super.getText(element));
	}

	@Override
	public Icon getImage(Object element) {
		return TransactionHelper.call(domain, () -> super.getImage(element));
	}
}
