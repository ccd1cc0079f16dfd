package net.dalvavo.emf.edit.provider.swing;

import java.awt.Color;

import javax.swing.Icon;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.BaseLabelDecorator;
import app.ui.BaseLabelProvider;
import app.ui.LabelProvider;
import support.TransactionHelper;

/**
 * The labels of another provider, changed by a decorator, read inside an exclusive transaction of
 * the domain so the model does not change while a label is made.
 */
public class TransactionalItemProvider extends BaseLabelProvider {

	private final TransactionalEditingDomain domain;

	public TransactionalItemProvider(TransactionalEditingDomain domain, LabelProvider provider, BaseLabelDecorator decorator) {
		super(provider, decorator);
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

	@Override
	public Color getForeground(Object element) {
		return TransactionHelper.call(domain, () -> super.getForeground(element));
	}
}
