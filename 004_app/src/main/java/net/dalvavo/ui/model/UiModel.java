package net.dalvavo.ui.model;

import app.ui.ContextAdapter;
import app.ui.property.DockableView;

import java.util.Objects;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.InjectionException;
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
	 * no adapter, or its view class is none that can be docked or made.
	 */
	public DockableView createView(AView view) {
		ContextAdapter adapter = manager.getExtension(view);
		if (adapter == null || view.getViewClass() == null || !DockableView.class.isAssignableFrom(view.getViewClass())) {
			return null;
		}
		try {
			return (DockableView) ContextInjectionFactory.make(view.getViewClass(), adapter.getContext());
		} catch (InjectionException e) {
			LOG.warn("Cannot make the view {}", view.getName(), e);
			return null;
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(UiModel.class);
}
