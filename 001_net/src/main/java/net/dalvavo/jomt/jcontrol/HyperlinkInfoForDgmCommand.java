/*
 * Targets the diagram of the current diagram view, so its own hyperlink information is shown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import org.eclipse.emf.ecore.EObject;

public class HyperlinkInfoForDgmCommand extends HyperlinkInfoCommand {

	@Override
	protected EObject getTargetObject() {
		return AppContext.EDITING.getCurrentDiagramView().getDiagram();
	}
}
