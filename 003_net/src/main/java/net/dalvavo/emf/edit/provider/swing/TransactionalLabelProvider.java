package net.dalvavo.emf.edit.provider.swing;

import javax.swing.Icon;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.CompositeLabelProvider;
import app.ui.LabelDecorator;
import app.ui.LabelProvider;
import support.TransactionHelper;

/**
 * The labels of a provider with a decorator's decorations, read inside an exclusive transaction
 * of the domain, so the model does not change while a label is made.
 */
public class TransactionalLabelProvider implements LabelProvider {

	private final TransactionalEditingDomain domain;

	private final CompositeLabelProvider labels;

	public TransactionalLabelProvider(TransactionalEditingDomain domain, LabelProvider provider, LabelDecorator decorator) {
		this.domain = domain;
		this.labels = new CompositeLabelProvider(provider, decorator);
	}

	@Override
	public String getText(Object element) {
		return TransactionHelper.call(domain, () -> labels.getText(element));
	}

	@Override
	public Icon getImage(Object element) {
		return TransactionHelper.call(domain, () -> labels.getImage(element));
	}

	/** True when the decorator keeps the element for the filter text. */
	public boolean canSelect(Object element, String filterText) {
		return labels.canSelect(element, filterText);
	}
}
