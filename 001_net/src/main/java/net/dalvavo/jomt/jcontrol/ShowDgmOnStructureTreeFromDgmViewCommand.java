package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

/**
 * Shows the diagram selected in the diagram list on the structure tree.
 */
public class ShowDgmOnStructureTreeFromDgmViewCommand extends ShowInStructTreeCommand {

	protected Object getModel() {
		return AppContext.EDITING.getProjectView().getDiagramListView().getSelectedDiagram();
	}

}
