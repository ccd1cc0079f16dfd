package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramItem;

import net.dalvavo.jomt.jview.DiagramView;

import java.util.List;

/**
 * A manager of diagram items selected. It remembers the current diagram view
 * and its items so that all of them can be deselected.
 */
public class SelectionManager {

	private DiagramView diagramView;

	private List<DiagramItem> selectables;

	public void initialize() {
		diagramView = AppContext.EDITING.getDiagramView();
		selectables = diagramView.getModel().getItems();
	}

	public void deselectAll() {
		SelectAllCommand.reset(diagramView);

		for(DiagramItem item: selectables) {
			item.setSelected(false);
		}
	}

}
