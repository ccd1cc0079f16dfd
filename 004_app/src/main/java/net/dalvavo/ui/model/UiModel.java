package net.dalvavo.ui.model;

import app.ui.InteractiveView;
import app.ui.property.DockableView;

import java.util.Objects;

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
	 * The view of the given view context, or null when it has none or it cannot be docked.
	 */
	public DockableView createView(AView view) {
		InteractiveView created = manager.getViewFor(view);
		return created instanceof DockableView ? (DockableView) created : null;
	}
}
