/*
 * Mode set for the sequence diagram editor, supplying the sequence toolbar and line shape ids on
 * top of CollaborationDiagramBase.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.MessageModifyMode;
import net.dalvavo.jomt.jcontrol.mode.SequenceDiagramDnDMode;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Modes for sequence diagram editor
 *  
 */
public class SequenceDiagramModes extends CollaborationDiagramBase {

	@Override
	protected List<Mode> getModes(DiagramView view, boolean isEditable) {
		List<Mode> modes = super.getModes(view, isEditable);
		
		// Editable views keep the inherited modes; non-editable views also get the message modify
		// and sequence drag-and-drop modes, in that order.
		if (isEditable) {
			return modes;
		}
		
		modes.add(new MessageModifyMode());
		modes.add(new SequenceDiagramDnDMode());
		return modes;
	}

	protected String getToolbarId(Diagram diagram) {
		return "diagramview.modetoolbar.sequence_modetoolbar";
	}

	protected String getSelectedLineShapeId(Diagram diagram) {
		return "uml.sequence_diagram.line_shape.selected";
	}

}
