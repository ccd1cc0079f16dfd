/*
 * Puts the restore-default-style action under the StyleSettings path and reuses execute and
 * isEnabled from RestoreDefaultStyleCommand. It only overrides findTargets, so any selected
 * MMDiagramElement enables it, including the diagrams and topic shapes that the base class
 * excludes.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.StyleSettings.RestoreDefaultStyle", category = "edit.mindmap.restore")
@Handler(targets = MindMapElementPresentation.class)
@MenuItem(path = "StyleSettings.RestoreDefaultStyle", label = "%mindmap_popupMenu_RestoreDefaultStyle_label", tooltip = "%mindmap_popupMenu_RestoreDefaultStyle_tooltip")
public class RestoreAllDefaultStyleMenu extends RestoreDefaultStyleCommand {

	@Override
	protected List<? extends MMDiagramElement> findTargets(Widget widget) {
		return SelectionQuery.findSelected(widget, ClassFilter.of(MMDiagramElement.class));
	}

}
