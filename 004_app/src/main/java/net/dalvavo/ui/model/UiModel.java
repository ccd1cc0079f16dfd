package net.dalvavo.ui.model;

import app.ui.ContextAdapter;
import app.ui.property.DockableView;

import java.util.Objects;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The views of the application model as dockable views: the context of a view class, and the
 * view created for an {@link AView} of it.
 */
public class UiModel {

	public static final UiModel INSTANCE = new UiModel(ModelManager.INSTANCE);

	private final ModelManager manager;

	protected UiModel(ModelManager manager) {
		this.manager = Objects.requireNonNull(manager, "manager");
	}

	/**
	 * The context declared by the annotations of the class (see {@link ModelManager#getContext}).
	 */
	public AContext getContext(Class<?> viewClass) {
		return manager.getContext(viewClass);
	}

	/**
	 * A new view of the given view context, made by injection in that context (a dockable view
	 * is no interactive view, which the context's own adapter makes); null when the context has
	 * no adapter, its view class is none that can be docked or made, or the view is not to be
	 * shown.
	 */
	public DockableView createView(AView view) {
		ContextAdapter adapter = manager.getExtension(view);
		if (adapter == null || view.getViewClass() == null || !DockableView.class.isAssignableFrom(view.getViewClass())) {
			return null;
		}
		try {
			// As the context's own adapter does, a view whose @Evaluate answers false is left out.
			Object made = ContextInjectionFactory.make(view.getViewClass(), adapter.getContext());
			if (Boolean.TRUE.equals(ContextInjectionFactory.invoke(made, Evaluate.class, adapter.getContext(), true))) {
				return (DockableView) made;
			}
			ContextInjectionFactory.uninject(made, adapter.getContext());
			return null;
		} catch (InjectionException e) {
			LOG.warn("Cannot make the view {}", view.getName(), e);
			return null;
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(UiModel.class);
}
