/*
 * Toggles the open or closed state of mind map topics through an undoable OpenCloseMMTopicCommand,
 * reachable from the popup menu and the alt X key binding. isEnabled allows it only when the
 * selection holds at least one topic that can be toggled. execute passes no selection to the
 * command.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.OpenCloseMMTopicCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

/**
 * Command to open / close the selected mind map topics
 */
@Handler(targets = MindMapTopicTarget.class)
@MenuCommand(id = "mindmap.OpenCloseTopic", category = "edit.mindmap.topic.layout")
@MenuItem(order = -1, label = "%mindmap_popupMenu_OpenCloseTopic_label", tooltip = "%mindmap_popupMenu_OpenCloseTopic_tooltip", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/openClose.png")
@KeyBinding(id = "diagramview.popupmenu.open_close_mm_topic.key", keySequence = "alt X")
public class OpenCloseTopicCommand {

	@Execute
	public void execute() {
		OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
		command.setUndoable(true);
		CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "OpenCloseMMTopic", command, 0));
	}

	@Evaluate
	public boolean isEnabled(Widget widget) {
		return !findToggleableTopics(widget).isEmpty();
	}

	/**
	 * A topic qualifies only if it is not the root and has at least one child. Selecting only the
	 * root, or only leaf topics, leaves the command disabled.
	 */
	private List<MMTopicShape> findToggleableTopics(Widget widget) {
		return SelectionQuery.findAllSelected(widget, ClassFilter.of(MMTopicShape.class).andThen(FilterUtil.where(t -> !t.isRoot() && !t.getChildren().isEmpty())));
	}

}
