/*
 * Restores default styles on mind map elements by dispatching an undoable
 * SetMMDefaultStyleCommand. Enabling goes through findTargets, which subclasses such as
 * RestoreAllDefaultStyleMenu override to widen the target set; execute itself passes no selection
 * to the command.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SetMMDefaultStyleCommand;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "mindmap.RestoreDefaultStyle", category = "edit.mindmap.style")
@MenuItem(label = "%mindmap_popupMenu_RestoreDefaultStyle_label", tooltip = "%mindmap_popupMenu_RestoreDefaultStyle_tooltip", order = -1)
public class RestoreDefaultStyleCommand {

	@Execute
	public void execute() {
		SetMMDefaultStyleCommand command = new SetMMDefaultStyleCommand();
		command.setUndoable(true);
		CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMDefaultStyle", command, 0));
	}

	@Evaluate
	public boolean isEnabled(Widget widget) {
		return !findTargets(widget).isEmpty();
	}

	/**
	 * The wildcard return type lets overrides return lists of any element subtype. Diagrams and
	 * topic shapes are excluded, so a selection of one topic leaves the command disabled, while a
	 * topic plus an edge enables it through the edge.
	 */
	protected List<? extends MMDiagramElement> findTargets(Widget widget) {
		return SelectionQuery.findSelected(widget, ClassFilter.of(MMDiagramElement.class).andThen(FilterUtil.where(e -> !(e instanceof Diagram || e instanceof MMTopicShape))));
	}

}
