/*
 * Mode set for the use case diagram editor, with its own toolbar and selected line shape ids.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.DiagramDnDMode;
import net.dalvavo.jomt.jview.DiagramView;

public class UseCaseDiagramModes extends ExtendedDiagramEditor {
	
	@Override
	protected List<Mode> getModes(DiagramView view, boolean isEditable) {
		List<Mode> modes = super.getModes(view, isEditable);
		
		// The drag-and-drop mode is appended only when the view is not editable.
		if (isEditable) {
			return modes;
		}
		
		modes.add(new DiagramDnDMode());
		return modes;
	}
	
	protected String getToolbarId(Diagram diagram) {
		return "diagramview.modetoolbar.usecase_modetoolbar";
	}

	protected String getSelectedLineShapeId(Diagram diagram) {
		return "uml.usecase_diagram.line_shape.selected";
	}

}
