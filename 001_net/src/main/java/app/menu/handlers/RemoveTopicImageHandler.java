/*
 * Menu handler for removing the image from a selected topic. The framework uses isEnabled for the
 * item's active state and canExecute as the guard before running. execute then dispatches an
 * undoable RemoveMMImageCommand through the shared CommandManager. Both checks start from
 * getTopicsWithImage, which narrows the selection to topic shapes only; the image test itself is
 * done in canExecute.
 */
package app.menu.handlers;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.RemoveMMImageCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.RemoveTopicImage",
	category = "edit.mindmap.topic.image"
)
@MenuItem(label = "%mindmap_popupMenu_RemoveTopicImage_label",
		tooltip = "%mindmap_popupMenu_RemoveTopicImage_tooltip",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/image.png"
)
public class RemoveTopicImageHandler {

	@Execute
	public void execute() {
		RemoveMMImageCommand command = new RemoveMMImageCommand();
		command.setUndoable(true);
		CommandEvent event = new CommandEvent(this, 0, "RemoveMMImage", command, 0);
		CommandManager.getInstance().dispatch(event);
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		// Any selected topic enables the item, whether or not it carries an image.
		return !getTopicsWithImage(diagram).isEmpty();
	}

	@CanExecute
	public boolean canExecute(DiagramWidget diagram) {
		// True when at least one returned topic has a non-null image. An empty list gives false.
		return Iterables.any(getTopicsWithImage(diagram), topic -> topic.getImage() != null);
	}

	private List<MMTopicShape> getTopicsWithImage(DiagramWidget diagram) {
		return SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class));
	}

}
