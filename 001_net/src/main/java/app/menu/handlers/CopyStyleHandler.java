/*
 * Copies the style of the selected element by building a new CopyStyleCommand on each execute, so
 * the handler holds no state between calls. isApplicable accepts the selection only if
 * SelectionUtil.select, called with 1 and 1, finds a stylable DiagramElement. isEnabled further
 * requires the diagram view to hold exactly one selected element.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jomt.jcontrol.CopyStyleCommand;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.CopyStyle", category = "edit.copy_paste")
@MenuItem(label = "%Diagram_copyStyle_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/copyStyle.png", tooltip = "%Diagram_copyStyle_tooltip")
public class CopyStyleHandler {
	@Execute
	public void execute() {
		var command = new CopyStyleCommand();
		command.setFromMenu(true);
		command.execute();
	}

	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		var criteria = TypeFilters.ofType(DiagramElement.class).andThen(PredicateAdapters.filter(this::isStylable));
		return !SelectionUtil.select(diagramView, 1, 1, criteria).isEmpty();
	}
	
	/**
	 * Diagrams are refused, graphical shapes pass unless ShapeChecks excludes them from style
	 * copying, and any other element is accepted.
	 */
	protected boolean isStylable(DiagramElement diagramElement) {
		if (diagramElement instanceof Diagram) {
			return false;
		}
		
		if (diagramElement instanceof GraphicalShape) {
			return isStyleCopyable((GraphicalShape) diagramElement);
		}
		
		return true;
	}
	
	protected boolean isStyleCopyable(GraphicalShape shape) {
		return !ShapeChecks.isStyleCopyExcluded(shape);
	}
	
	@CanExecute
	public boolean isEnabled() {
		// With two elements selected this returns false even when isApplicable held; a null
		// diagram view also disables the item.
		var dv = AppContext2.current.getDiagramView();
		return dv != null && (dv.getSelectedElements().length == 1);
	}  
}
