/*
 * Menu handler for setting the line color of selected mind-map elements. isEnabled asks
 * getTargetElements for targets, and execute dispatches an undoable SetLineColorCommand through
 * the shared CommandManager. getTargetElements is protected, so a subclass can change the
 * selection rule while keeping execute and isEnabled; StyleSetLineColorHandler does this.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.SetLineColorCommand;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = MindMapElementTarget.class)
@MenuCommand(
	id = "mindmap.SetLineColor",
	category = "edit.color"
)
@MenuItem(baseName = "net.dalvavo.ui.menu.handler.messages",
	label = "%Diagram_setLineColor_label",
	tooltip = "%Diagram_setLineColor_tooltip",
	iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolorLine.png"
)
public class SetLineColorHandler {

	@Execute
	public void execute() {
		SetLineColorCommand command = new SetLineColorCommand();
		command.setUndoable(true);
		CommandEvent commandEvent = new CommandEvent(this, 0, "SetLineColor", command, 0);
		CommandManager.getInstance().dispatch(commandEvent);
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		return !getTargetElements(diagram).isEmpty();
	}

	protected List<? extends MMDiagramElement> getTargetElements(DiagramWidget diagram) {
		// Selected elements are narrowed to MMDiagramElement, then the filter drops Diagram
		// instances and topic shapes. A selection of only topics therefore disables the item.
		return SelectionUtil.findSelected(diagram,
				TypeFunctions.asType(MMDiagramElement.class).andThen(
						PredicateAdapters.filter(p -> !(p instanceof Diagram) && !(p instanceof MMTopicShape)))
		);
	}
}
