package net.dalvavo.ui.model;

import app.ui.property.DockableView;

import java.util.Objects;

/**
 * Gives the view contexts declared for a view container and the views created for them.
 */
public class ViewRegistry {

	public static final ViewRegistry instance = new ViewRegistry(ModelManager.INSTANCE);

	private final ModelManager manager;

	protected ViewRegistry(ModelManager manager) {
		this.manager = Objects.requireNonNull(manager, "manager");
	}

	/**
	 * The context declared by the annotations of the container class; its child contexts are the
	 * views it holds.
	 */
	public AContext getViewModel(Class<?> containerClass) {
		return manager.getContext(containerClass);
	}

	/**
	 * The view of the given view context, or null when it has none or it cannot be docked: made as
	 * {@link UiModel#createView} makes the views of the project view.
	 */
	public DockableView createView(AView view) {
		return new UiModel(manager).createView(view);
	}
}
