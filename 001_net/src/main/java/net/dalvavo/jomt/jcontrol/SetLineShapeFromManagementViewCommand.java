/*
 * Fills the elements from the open diagram view's selection when none were set. If any of them is
 * an Edge, the style value goes to the line-shape command in net.dalvavo.ui.control; otherwise the
 * inherited execute runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.stream.Stream;

import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.dd.di.Edge;

public class SetLineShapeFromManagementViewCommand extends SetLineShapeCommand {
	@Override
	public void execute() {
		if (super.elements == null) {
			DiagramView diagramView = AppContext.EDITING.getDiagramView();
			if (diagramView != null) {
				super.elements = diagramView.getSelectedElements();
			}
		}
		// A single edge anywhere in the selection sends the whole change through the other
		// command.
		boolean match = Stream.of(super.elements).anyMatch(Edge.class::isInstance);
		if (match) {
			net.dalvavo.ui.control.SetLineShapeCommand command = new net.dalvavo.ui.control.SetLineShapeCommand();
			command.setValue(super.styleValue);
			run(command);
		} else {
			super.execute();
		}
	}
}
