/*
 * Menu handler for deleting a selected topic. isEnabled checks the diagram's selection, and
 * execute dispatches an undoable DeleteTopicItselfCommand through the shared CommandManager with
 * no argument.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.DeleteTopicItselfCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.DeleteSelectedTopic",
	category = "edit.model"
)
@MenuItem(label = "%mindmap_popupMenu_DeleteSelectedTopic_label",
tooltip = "%mindmap_popupMenu_DeleteSelectedTopic_tooltip",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/delSelect.png"
)
public class DeleteSelectedTopicHandler {

	@Execute
	public void execute() {
		DeleteTopicItselfCommand command = new DeleteTopicItselfCommand();
		command.setUndoable(true);
		CommandEvent commandEvent = new CommandEvent(this, 0, "DeleteTopicItself", command, 0);

		CommandManager.getInstance().dispatch(commandEvent);
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		return !getTopics(diagram).isEmpty();
	}

	private List<MMTopicShape> getTopics(DiagramWidget diagram) {
		// The selection is queried with findSelectedInRange and bounds 1 and 1. Only MMTopicShape
		// elements that are not the root pass the chained filter, so selecting only the root
		// leaves the list empty and disables the item.
		return SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)
				.andThen(PredicateAdapters.filter(s -> !s.isRoot())));
	}
}
