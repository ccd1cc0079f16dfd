/*
 * Mindmap template command whose target is the first MMDiagram in the active selection.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.notation.mindmap.MMDiagram;

public class ApplyTemplateFromPrjCommand extends ApplyMindmapTemplateCommand {

	protected MMDiagram createTargetDiagram() {

		return FileTransferUtil.getActiveSelection().getFirstOfType(MMDiagram.class);
	}

}
