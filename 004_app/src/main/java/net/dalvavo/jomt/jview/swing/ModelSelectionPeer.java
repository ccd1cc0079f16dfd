/*
 * Reports which model objects a SelectableComponent has selected or holds, and tracks its focus.
 * Both queries map each HitResult item to its model, skip null models and duplicates, and keep
 * first-seen order. They return null when the component is of another type. Focus changes are
 * passed on to the component's setFocused.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.DefaultViewPeer;
import app.ui.property.HitResult;
import app.ui.property.SelectableComponent;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jomt.jview.FocusAware;
import net.dalvavo.jomt.jview.SelectionProvider;

public class ModelSelectionPeer extends DefaultViewPeer implements
		SelectionProvider {

	public Object[] getSelectedModels() {
		
		if (!(component instanceof SelectableComponent)) {
			return null;
		}

		List items = ((SelectableComponent) component).getSelectedItems();

		List models = new ArrayList();

		for (int i = 0; i < items.size(); i++) {

			HitResult hit = (HitResult) items.get(i);
			Object model = hit.getModel();

			// Several hits can share one model; for example, hits with models A, B, A and null
			// give [A, B].
			if (model != null && !models.contains(model)) {
				models.add(model);
			}
		}

		Object[] elements = models.toArray();
		return elements;
	}

	public Object[] getAllSelectedModels() {
		if (!(component instanceof SelectableComponent)) {
			return null;
		}

		List items = ((SelectableComponent) component).getAllItems();

		List models = new ArrayList();

		for (int i = 0; i < items.size(); i++) {

			HitResult hit = (HitResult) items.get(i);
			Object model = hit.getModel();

			if (model != null && !models.contains(model)) {
				models.add(model);
			}
		}

		return models.toArray();
	}

	public void focusGained(FocusEvent e) {
		if (this.component != null) {
			((FocusAware) component).setFocused(true);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// A temporary focus loss whose source is FocusAware is ignored, so the component stays
		// marked as focused.
		if (e.isTemporary() && e.getSource() instanceof FocusAware) {
			return;
		}

		super.focusLost(e);
		if (this.component != null) {
			((FocusAware) component).setFocused(false);
		}
	}
}
