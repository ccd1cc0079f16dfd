package net.dalvavo.jomt.jview.swing;

import app.ui.property.BehaviorBase;
import app.ui.property.ComponentWrapper;
import app.ui.property.PropertyViewContainer;

import net.dalvavo.jomt.jview.ComponentView;

/**
 * Adapts a PropertyViewContainer to ComponentView.
 */
public class ModelPaneWrapper extends ComponentWrapper implements
		ComponentView {

	/** The pane the container was set into; null until a pane takes it. */
	private ModelPane view;

	public ModelPaneWrapper(final PropertyViewContainer component) {
		super(component);
	}

	/**
	 * The model is the container's current tab, so it changes whenever the selected tab changes.
	 */
	@Override
	public BehaviorBase getModel() {
		return ((PropertyViewContainer) component).getCurrentTab();
	}

	@Override
	public void setSize(int width, int height) {
		component.setSize(width, height);
	}

	/**
	 * This asks the container to refresh its current tab; it does not switch to another tab.
	 */
	@Override
	public void selectTab() {
		((PropertyViewContainer) component).refreshCurrent();

	}

	public ModelPane getView() {
		return view;
	}

	void setView(ModelPane view) {
		this.view = view;
	}
}
