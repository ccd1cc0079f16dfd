/*
 * Mindmap template command whose target is the diagram open in the current editor view, cast to
 * MMDiagram.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.notation.mindmap.MMDiagram;

public class ApplyTemplateFromDgmCommand extends ApplyMindmapTemplateCommand {

	protected MMDiagram createTargetDiagram() {

		return (MMDiagram) AppContext.EDITING.getDiagramView().getDiagram();
	}

}
