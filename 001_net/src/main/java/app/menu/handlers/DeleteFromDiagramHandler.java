/*
 * Runs a DeleteFromDgmCommand on the selected elements, bound to the Delete key. No @CanExecute
 * method is declared, so the executability check happens during evaluation. The command is marked
 * transactional, kept only if canExecute holds, and run once by execute before the field is
 * cleared.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jomt.jcontrol.DeleteFromDgmCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.DeleteFromDiagram", category = "edit.model")
@MenuItem(label = "%Diagram_deleteFromDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/delDgm.png", tooltip = "%Diagram_deleteFromDiagram_tooltip")
@KeyBinding(id = "diagramview.popupmenu.delete_from_diagram.key", keySequence = "DELETE")
public class DeleteFromDiagramHandler {
	/**
	 * Non-null only between a successful isApplicable and the next execute; execute relies on that
	 * order.
	 */
	protected DeleteFromDgmCommand deleteFromDgmCommand;
	
	@Execute
	public void execute() {
		deleteFromDgmCommand.execute();
		deleteFromDgmCommand = null;
	}

	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		var criteria = TypeFilters.ofType(DiagramElement.class).andThen(PredicateAdapters.filter(this::isDeletable));
		var selectedGViewElems = SelectionUtil.filterSelection(diagramView, criteria);
		if (selectedGViewElems.isEmpty()) {
			return false;
		}

		deleteFromDgmCommand = new DeleteFromDgmCommand();
		deleteFromDgmCommand.setTransactional(true);
		// A command that cannot run is discarded at once, so the item is reported as not
		// applicable instead of being left for a later check.
		if (!deleteFromDgmCommand.canExecute()) {
			deleteFromDgmCommand = null;
			return false;
		}

		return true;
	}

	/**
	 * Only the diagram itself is refused, so any selection holding at least one other element lets
	 * the command be built.
	 */
	protected boolean isDeletable(DiagramElement diagramElement) {
		if (diagramElement instanceof Diagram) {
			return false;
		}

		return true;
	}
}
