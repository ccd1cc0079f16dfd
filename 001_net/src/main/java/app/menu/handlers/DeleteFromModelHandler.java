/*
 * Runs a DeleteFromModelCommand, bound to Ctrl+D, when the selection holds at least one diagram
 * element backed by a model element. Unlike the diagram delete, it keeps no state. Each execute
 * builds a fresh command flagged as coming from the menu, and no canExecute check is made on it
 * here.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jomt.jcontrol.DeleteFromModelCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.DeleteFromModel", category = "edit.model")
@MenuItem(label = "%Diagram_deleteFromModel_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/delMdl.png", tooltip = "%Diagram_deleteFromModel_tooltip")
@KeyBinding(id = "diagramview.popupmenu.delete_from_model.key", keySequence = "control D")
public class DeleteFromModelHandler {
	@Execute
	public void execute() {
		DeleteFromModelCommand command = new DeleteFromModelCommand();
		command.setFromMenu(true);
		command.execute();
	}

	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		var criteria = TypeFilters.ofType(DiagramElement.class).andThen(PredicateAdapters.filter(this::isModelElement));
		var selectedGViewElems = SelectionUtil.filterSelection(diagramView, criteria);

		return !selectedGViewElems.isEmpty();
	}

	/**
	 * Diagrams are rejected first. For any other non-null element the instanceof test holds, so
	 * the answer comes from ElementModelUtil.hasModel; a null element fails both tests and yields
	 * false.
	 */
	private boolean isModelElement(DiagramElement diagramElement) {
		if (diagramElement instanceof Diagram) {
			return false;
		}
		else if (((diagramElement instanceof DiagramElement)
				&& (ElementModelUtil.hasModel(diagramElement)))) {
			return true;
		}
		return false;
	}
}
