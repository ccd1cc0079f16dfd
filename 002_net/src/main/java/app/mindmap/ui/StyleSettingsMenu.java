/*
 * Declares the StyleSettings parent submenu, whose path prefix is shared by the branch style,
 * topic style, line width and restore-default items. It has no execute handler. It is enabled only
 * when findAllSelected returns at least one MMTopicShape, so a selection of edges alone leaves it
 * disabled.
 */
package app.mindmap.ui;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.StyleSettings", category = "edit.mindmap.element.style")
@MenuItem(type = MenuItem.MenuItemType.MENU, path = "StyleSettings", label = "%mindmap_popupMenu_StyleSettings_label", tooltip = "%mindmap_popupMenu_StyleSettings_tooltip", order = -1)
public class StyleSettingsMenu {

	@Evaluate
	public boolean isEnabled(Widget widget) {
		return !SelectionQuery.findAllSelected(widget, ClassFilter.of(MMTopicShape.class)).isEmpty();
	}

}
