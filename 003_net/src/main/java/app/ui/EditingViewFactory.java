package app.ui;


import net.dalvavo.emf.edit.provider.swing.AdapterItemFactory;
import net.dalvavo.emf.edit.provider.swing.TransactionalItemProvider;
import net.dalvavo.emf.edit.provider.swing.ViewBuilder;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class EditingViewFactory<Builder extends EditingViewFactory<?>> extends ViewBuilder<Builder>{

	protected EditingViewFactory(EditingDomain editingDomain) {
		super(editingDomain);
	}

	public static EditingViewFactory<?> createFactory(EditingDomain editingDomain) {
		return new EditingViewFactory<EditingViewFactory<?>>(editingDomain);
	}

	public static ItemProvider createEditingView(EditingDomain editingDomain, AdapterFactory adapterFactory) {
		// The root defaults to Defaults.DEFAULT_OBJECT.
		return createEditingViewWith(editingDomain, adapterFactory, Defaults.DEFAULT_OBJECT);
	}

	public static ItemProvider createEditingViewWith(EditingDomain editingDomain, AdapterFactory adapterFactory, Object rootElement) {
		AdapterItemFactory factory = new AdapterItemFactory(adapterFactory, rootElement);
		ModelTreeBuilder.ProjectLabelDecorator labelDecorator = new ModelTreeBuilder.ProjectLabelDecorator(editingDomain, factory, adapterFactory);
		// A transactional domain gets a TransactionalItemProvider. Any other domain gets a
		// BaseLabelProvider with the same factory and decorator.
		if (editingDomain instanceof TransactionalEditingDomain) {
			return new TransactionalItemProvider((TransactionalEditingDomain)editingDomain, factory, labelDecorator);
		} else {
			return new BaseLabelProvider(factory, labelDecorator);
		}
	}
}
