/*
 * Hosts a PropertyViewContainer and forwards tab refreshes, object selection and close checks to
 * it. createView makes a fresh container wrapped in a ModelPaneWrapper. setComponent then unwraps
 * that container into modelComponent and links this pane to the wrapper. buildUi must follow
 * setComponent, since it puts modelComponent at the center of the panel it hands to the delegate
 * as peer.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AbstractView;
import app.ui.property.AppRegistry;
import app.ui.property.ComponentWrapper;
import app.ui.property.PropertyViewContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jview.ComponentView;
import net.dalvavo.jomt.jview.ModelPaneController;
import net.dalvavo.jomt.jview.PropertyView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a PropertyViewContainer that displays the selected model.
 */
public class ModelPane extends AbstractView implements ModelPaneController {

	private static final Logger logger = LoggerFactory.getLogger(ModelPane.class);
	protected PropertyViewContainer modelComponent = null;
	private JPanel panel = null;

	@Override
	public void setComponent(final ComponentView component) {
		// The cast needs a ModelPaneWrapper such as createView returns; any other ComponentView
		// throws ClassCastException.
		this.modelComponent = (PropertyViewContainer) ((ModelPaneWrapper) component).getComponent();
		((ModelPaneWrapper) component).setView(this);
	}

	/** The container that shows the selected model's tabs; null before setComponent. */
	public PropertyViewContainer getComponent() {
		return modelComponent;
	}

	@Override
	public void buildUi() {
		this.panel = new JPanel(new BorderLayout());
		this.panel.add("Center", modelComponent);
		// A fixed 100x100 preferred size, so the pane's size request does not depend on the
		// container's content.
		this.panel.setPreferredSize(new Dimension(100, 100));
		delegate.setPeer(new ComponentWrapper(panel));
	}

	@Override
	public ComponentView createView() {
		PropertyViewContainer component = new PropertyViewContainer(AppRegistry.instance.getContext());
		ModelPaneWrapper view = new ModelPaneWrapper(component);
		return view;
	}


	@Override
	public boolean selectTab() {
		// Returns false instead of refreshing when no container has been set or it has been
		// removed.
		if (modelComponent == null) {
			return false;
		}
		logger.trace("modelPane#selectTab");
		return modelComponent.refreshCurrent();
	}

	@Override
	public boolean dispatchSelection(final Object item, final EventObject event) {
		logger.debug("model {} is selected.", item);

		if (modelComponent == null) {
			return false;
		}
		logger.trace("modelPane#selectTab");
		return modelComponent.selectObject(item, event);
	}

	@Override
	public ComponentView getView() {
		// Builds a new wrapper on each call; unlike the one setComponent receives, it is never
		// linked back to this pane through setView.
		return new ModelPaneWrapper(modelComponent);
	}

	@Override
	public void remove() {
		if (this.modelComponent != null && modelComponent != null) {
			// Nulling the field after remove makes later selectTab and dispatchSelection calls
			// return false.
			this.modelComponent.remove();
			this.modelComponent = null;
		}
	}


	@Override
	public void updateUI() {
		SwingUtilities.updateComponentTreeUI(this.component);
	}

	@Override
	public boolean isModelEmpty() {
		// Needs a container with a current tab, and reports empty when that tab holds no model.
		Object model = modelComponent.getCurrentTab().getModel();
		if (model == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canClose() {
		return modelComponent.canSwitch();
	}

	public void focusGained(final FocusEvent e) {
		((PropertyView)delegate).focusGained(e);
	}
}
