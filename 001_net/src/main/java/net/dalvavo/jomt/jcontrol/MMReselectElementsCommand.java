package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Selects the mind map elements of the active editor's selection again, after the diagram
 * changed: the elements still on the diagram are selected anew (so their views and handles are
 * those of the changed diagram), and those no longer on it are dropped from the selection.
 */
public class MMReselectElementsCommand extends BaseCommand {

	@Override
	public void execute() {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		if (refresher == null) {
			return;
		}
		List<DiagramElement> elements = new ArrayList<>();
		for (DiagramElement element : refresher.getSelectedElements()) {
			if (element instanceof MMDiagramElement && EcoreUtil.isAncestor(refresher.getDiagram(), element)) {
				elements.add(element);
			}
		}
		refresher.setSelectedElements(refresher.toElementArray(elements));
		refresher.refresh(false);
	}
}
