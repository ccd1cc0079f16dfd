package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LinkStyleUtil;
import app.ui.property.AppContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;

/**
 * Shows or hides the direction of the links selected in the mind map editor: when the first
 * selected link has an arrow head at its target, the links lose their arrow heads; otherwise they
 * get one at their target.
 */
public class ShowArrowDirectionCommand extends SetLineArrowCommand {

	@Override
	public void execute() {
		setStyleValue(isDirectionShown() ? "noarrow" : "endarrow");
		super.execute();
	}

	private boolean isDirectionShown() {
		if (AppContext.diagramView.getDiagramEditor() == null) {
			return false;
		}
		for (DiagramElement element : AppContext.diagramView.getDiagramEditor().getSelectedElements()) {
			if (element instanceof MMLinkEdge) {
				String arrow = LinkStyleUtil.getArrowType(element);
				return "endarrow".equals(arrow) || "botharrow".equals(arrow);
			}
		}
		return false;
	}
}
