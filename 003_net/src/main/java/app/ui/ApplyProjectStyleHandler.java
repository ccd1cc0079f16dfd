/*
 * Menu handler for diagram targets in the uml2 facet that is offered when the selection leads to a
 * project, or else to a diagram that is not a mind map diagram. Whatever isApplicable decides,
 * canExecute always returns false, so the command reports itself as not executable.
 */
package app.ui;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;

@Handler(targets = Diagram.class, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "common.ApplyProjectStyle", category = "project")
@MenuItem(
		label = "%common_popupMenu_ApplyProjectStyle_label",
		order = 9999)
public class ApplyProjectStyleHandler {

	@Evaluate
	public boolean isApplicable(Selection selection) {
		if (SelectionLookup.findProject(selection) != null) {
			return true;
		} else {
			// This is reached only when no project is found. MMDiagram instances are filtered out
			// here, so a selection whose only diagram is a mind map is not applicable.
			return SelectionLookup.findDiagramBy(selection, ClassUtil.filter(diagram -> !(diagram instanceof MMDiagram))) != null;
		}
	}

	@CanExecute
	public boolean canExecute() {
		return false;
	}
}
