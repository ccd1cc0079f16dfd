/*
 * Menu handler for the change-to-floating action on mind-map topics. The framework calls isEnabled
 * with the current DiagramWidget to decide whether the item is active. execute dispatches an
 * undoable ChangeToFloatingTopicCommand through the shared CommandManager and passes no selection
 * or argument of its own.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.ChangeToFloatingTopicCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = MindMapElementTarget.class)
@MenuCommand(id = "mindmap.ChangeToFloating",
	category = "edit.mindmap.split"
)
@MenuItem(label = "%mindmap_popupMenu_ChangeToFloating_label",
		tooltip = "%mindmap_popupMenu_ChangeToFloating_tooltip",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapFloatingTopic.png",
		order = -1
)
public class ChangeToFloatingHandler {

	@Execute
	public void execute() {
		ChangeToFloatingTopicCommand command = new ChangeToFloatingTopicCommand();
		command.setUndoable(true);
		CommandEvent commandEvent = new CommandEvent(this, 0, "ChangeToFloatingTopic", command, 0);

		CommandManager.getInstance().dispatch(commandEvent);
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		// The item is enabled as soon as one selected element is a topic shape other than the
		// root. A selection holding only the root, or only non-topic elements, disables it.
		return !getNonFloatingTopics(diagram).isEmpty();
	}

	private List<MMTopicShape> getNonFloatingTopics(DiagramWidget diagram) {
		// asType narrows each selected element to MMTopicShape, and the chained filter then drops
		// root topics.
		return SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMTopicShape.class)
				.andThen(PredicateAdapters.filter(s -> !s.isRoot()))
		);
	}
}
