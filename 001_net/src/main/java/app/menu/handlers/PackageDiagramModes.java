/*
 * Mode set for the package diagram editor: it takes the inherited modes and supplies the package
 * toolbar and selected line shape ids.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.DiagramDnDMode;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Modes for package diagram editor
 *  
 */
public class PackageDiagramModes extends AbstractDiagramModes {

	@Override
	protected List<Mode> getModes(DiagramView view, boolean isEditable) {
		List<Mode> modes = super.getModes(view, isEditable);
		
		// An editable view gets the inherited list unchanged; only a non-editable view gets the
		// drag-and-drop mode appended.
		if (isEditable) {
			return modes;
		}
		
		modes.add(new DiagramDnDMode());
		return modes;
	}

	protected String getToolbarId(Diagram diagram) {
		return "diagramview.modetoolbar.package_modetoolbar";
	}

	protected String getSelectedLineShapeId(Diagram diagram) {
		return "uml.package_diagram.line_shape.selected";
	}

}
