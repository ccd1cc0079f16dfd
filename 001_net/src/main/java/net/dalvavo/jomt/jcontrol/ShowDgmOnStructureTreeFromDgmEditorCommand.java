package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

public class ShowDgmOnStructureTreeFromDgmEditorCommand extends ShowInStructTreeCommand {
	/**
	 * Returns the diagram of the current diagram editor.
	 */
	protected Object getModel() {
		// The editor is activated before its diagram is read, so AppContext.EDITING must be
		// non-null here.
		AppContext.EDITING.activate();
		return AppContext.EDITING.getDiagramView().getDiagram();
	}
}
