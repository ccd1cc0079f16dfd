/*
 * Mode set for the statechart diagram editor, supplying its toolbar and selected line shape ids
 * over DefaultDiagramEditor.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.StateChartDiagramDnDMode;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Modes for statechart diagram editor
 *  
 */
public class StateChartDiagramModes extends DefaultDiagramEditor {

	@Override
	protected List<Mode> getModes(DiagramView view, boolean isEditable) {
		List<Mode> modes = super.getModes(view, isEditable);
		
		// Only a non-editable view gets the statechart drag-and-drop mode appended; editable views
		// keep the inherited list.
		if (isEditable) {
			return modes;
		}
		
		modes.add(new StateChartDiagramDnDMode());
		return modes;
	}

	protected String getToolbarId(Diagram diagram) {
		return "diagramview.modetoolbar.statechart_modetoolbar";
	}

	protected String getSelectedLineShapeId(Diagram diagram) {
		return "uml.state_chart_diagram.line_shape.selected";
	}

}
