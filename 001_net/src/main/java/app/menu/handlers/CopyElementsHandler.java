/*
 * Copies the selected diagram elements, except edges, through a CopyInProfessionalCommand that is
 * bound to the copy item and Ctrl+C. isApplicable builds the command only when the filtered
 * selection is non-empty. isEnabled discards the command when it cannot run. execute runs it once
 * and then drops it, so execute relies on isApplicable having stored a command first.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jomt.jcontrol.CopyInProfessionalCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.Copy", category = "edit.copy_paste")
@MenuItem(label = "%Diagram_copy_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/copy.png", tooltip = "%Diagram_copy_tooltip")
@KeyBinding(id = "diagramview.popupmenu.copy.key", keySequence = "control C")
public class CopyElementsHandler {
	/**
	 * Created during evaluation in isApplicable and reset to null after execute or after a failed
	 * canExecute, so each command object runs at most once.
	 */
	protected CopyInProfessionalCommand copyCommand;
	
	@Execute
	public void execute() {
		copyCommand.execute();
		copyCommand = null;
	}
	
	@Evaluate
	public boolean isApplicable(ViewWidget diagramApp) {
		var targetems = SelectionUtil.filterSelection(diagramApp, TypeFilters.ofType(DiagramElement.class).andThen(PredicateAdapters.filter(this::isCopyable)));
		if (targetems.isEmpty()) {
			return false;
		}
		
		copyCommand = new CopyInProfessionalCommand();
		copyCommand.setFromMenu(true);
		return true;
	}
	
	/**
	 * Edges are the only elements left out; every other DiagramElement counts as copyable.
	 */
	protected boolean isCopyable(DiagramElement diagramElement) {
		return !(diagramElement instanceof Edge);
	}
	
	@CanExecute
	public boolean isEnabled() {
		if (copyCommand == null || !copyCommand.canExecute()) {
			copyCommand = null;
			return false;
		}

		// The count covers the whole selection, edges included, rather than the filtered list from
		// isApplicable; a null diagram view disables the item.
		var dv = AppContext2.current.getDiagramView();
		return dv != null && (dv.getSelectedElements().length >= 1);
	}
}
