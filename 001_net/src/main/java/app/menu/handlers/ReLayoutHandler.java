/*
 * Menu handler for re-laying out a mind map. isEnabled inspects the selection, and execute
 * dispatches an undoable ReLayoutCommand through the shared CommandManager. Unlike the delete and
 * floating handlers, its filter keeps root topics only.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.ReLayoutCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.ReLayout",
	category = "edit.mindmap.layout"
)
@MenuItem(label = "%mindmap_popupMenu_ReLayout_label",
		tooltip = "%mindmap_popupMenu_ReLayout_tooltip",
		order = -1
)
public class ReLayoutHandler {

	@Execute
	public void execute() {
		ReLayoutCommand command = new ReLayoutCommand();
		command.setUndoable(true);
		CommandEvent event = new CommandEvent(this, 0, "ReLayout", command, 0);
		CommandManager.getInstance().dispatch(event);
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		return !getTopicsToRelayout(diagram).isEmpty();
	}

	private List<MMTopicShape> getTopicsToRelayout(DiagramWidget diagram) {
		// findSelectedInRange is called with bounds 1 and 1, and the filter passes only
		// MMTopicShape elements whose isRoot is true. Selecting an ordinary topic therefore leaves
		// the item disabled.
		return SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)
				.andThen(PredicateAdapters.filter(MMTopicShape::isRoot)));
	}

}
