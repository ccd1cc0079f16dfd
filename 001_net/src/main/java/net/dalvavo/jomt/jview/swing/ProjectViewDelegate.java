/*
 * Adapts a StereotypeColorDialog to ViewContract. The mode, view items, enabled state and refresh
 * each go to the model field, which every call casts to StereotypeColorDialog. The default,
 * minimum and maximum modes are fixed at 1, 2 and 3.
 */
package net.dalvavo.jomt.jview.swing;

import app.BaseDelegate;

import java.util.Map;

import common.ViewItem;
import net.dalvavo.jomt.jview.StereotypeColorDialog;
import net.dalvavo.jomt.jview.ViewContract;

public class ProjectViewDelegate extends BaseDelegate implements ViewContract {

	public ProjectViewDelegate(StereotypeColorDialog stereotypeColorDialog) {
		super(stereotypeColorDialog);
	}

	public int getViewMode() {
		return ((StereotypeColorDialog) model).getResult();
	}

	public int getDefaultMode() {
		return 1;
	}

	public void refreshView() {
		((StereotypeColorDialog) model).refresh();
	}

	public Map<String, net.dalvavo.golf.widget.ColorValue> getViewItems() {
		return ((StereotypeColorDialog) model).getSelectedColors();
	}

	public boolean isViewEnabled() {
		return ((StereotypeColorDialog) model).isAllSelected();
	}

	public int getMaxMode() {
		return 3;
	}

	public int getMinMode() {
		return 2;
	}
}
