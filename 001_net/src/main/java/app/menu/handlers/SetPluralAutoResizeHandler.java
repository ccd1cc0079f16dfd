/*
 * Handles the common.SetPluralAutoResize command for mind-map elements without declaring a menu
 * item of its own. execute dispatches an undoable ChangeAutoResizeModeCommand carrying the first
 * parameter as its argument. isEnabled activates the command whenever topic shapes are found among
 * the selection.
 */
package app.menu.handlers;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.ChangeAutoResizeModeCommand;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(commands = "common.SetPluralAutoResize",
	targets = MindMapElementTarget.class
)
public class SetPluralAutoResizeHandler {

	@Execute
	public void execute(List<String> parameters) {
		// Only the first parameter is sent; an empty list dispatches nothing.
		for (String parameter : parameters) {
			ChangeAutoResizeModeCommand command = new ChangeAutoResizeModeCommand();
			command.setUndoable(true);
			command.setArgument(parameter);
			CommandEvent commandEvent = new CommandEvent(this, 0, "ChangeAutoResizeMode", command, 0);
			CommandManager.getInstance().dispatch(commandEvent);
			break;
		}
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		return !getTargetTopics(diagram).isEmpty();
	}

	private List<MMTopicShape> getTargetTopics(DiagramWidget diagram) {
		// The selection is fetched with findSelectedWithLimit and limit 2 as generic
		// MMDiagramElement values. Iterables.filter then keeps only MMTopicShape instances, copied
		// into a new ArrayList.
		List<MMDiagramElement> list = SelectionUtil.findSelectedWithLimit(diagram, 2, TypeFunctions.asType(MMDiagramElement.class));
		return Lists.newArrayList(Iterables.filter(list, MMTopicShape.class));
	}

}
