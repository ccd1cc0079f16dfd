/*
 * Supplies a single lazily created adapter that turns UML diagrams into presenter items, and
 * answers as a factory for DiagramType as well as for the types its base accepts. The adapter
 * wraps a PresenterFactory, which attaches each new presenter to the current project's transaction
 * context when it can.
 */
package app.menu.handlers;

import java.util.Collection;
import java.util.HashSet;

import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.TransactionContext;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;

public class DiagramAdapterFactory extends AdapterFactoryBase {

	/**
	 * Type keys checked by isFactoryForType; the constructor adds DiagramType.
	 */
	protected Collection<Object> supportedTypes = new HashSet<Object>();
	protected Adapter adapter;

	public DiagramAdapterFactory() {
		super();
		supportedTypes.add(DiagramType.class);
	}

	protected void associate(Adapter adapter, Notifier target) {
	}

	public Adapter getAdapter() {
		// Built on the first call and reused afterwards, so every caller shares this one adapter.
		if (adapter == null) {
			adapter = new AdapterWrapper(new PresenterFactory());
		}
		return adapter;
	}

	@Override
	public boolean isFactoryForType(Object type) {
		return supportedTypes.contains(type) || super.isFactoryForType(type);
	}

	protected static class PresenterFactory extends PresenterFactoryBase<DiagramItem> {
		public DiagramItem createPresenter(UMLDiagram target) {
			DiagramPresenterItem diagramPresenter = new DiagramPresenterItem(target);
			TransactionContext transactionContext = ProjectHolder.INSTANCE.getCurrentProject().transactionContext;
			// No context is attached when the project has none or transactions are globally
			// disabled; the presenter is returned either way.
			if (transactionContext != null && !RuntimeState.transactionsDisabled) {
				diagramPresenter.setTransactionContext(transactionContext);
			}
			return diagramPresenter;
		}

		public Object createPresenterObject(UMLDiagram target) {
			return createPresenter(target);
		}
	}
}
