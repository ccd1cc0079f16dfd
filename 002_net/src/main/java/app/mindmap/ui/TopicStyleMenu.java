/*
 * Builds the topic-style submenu under StyleSettings, with check items for the line and
 * rounded_rectangle styles that each have their own icon and carry the style name as their
 * parameter. findTargets-style selection goes through findTopics, which keeps only selected topics
 * whose style is not locked. isEnabled needs at least one such topic, and updateChecked checks an
 * item only when all of them share that style. Picking an item dispatches one undoable
 * SetMMTopicStyleCommand with the style name.
 */
package app.mindmap.ui;

import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SetMMTopicStyleCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.StyleSettings.SetTopicStyle", category = "edit.mindmap.element.style")
@MenuItems({
	@MenuItem(type = MenuItem.MenuItemType.MENU, path = "StyleSettings.SetTopicStyle", label = "%mindmap_popupMenu_SetTopicStyle_label", tooltip = "%mindmap_popupMenu_SetTopicStyle_tooltip"),
	// @formatter:off
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "StyleSettings.SetTopicStyle.line", parameters = "line", label = "%mindmap_popupMenu_SetTopicStyle_line_label", tooltip = "%mindmap_popupMenu_SetTopicStyle_line_tooltip", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapTopicFork.png"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "StyleSettings.SetTopicStyle.rounded_rectangle", parameters = "rounded_rectangle", label = "%mindmap_popupMenu_SetTopicStyle_rounded_rectangle_label", tooltip = "%mindmap_popupMenu_SetTopicStyle_rounded_rectangle_tooltip", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapTopicBubble.png"),
	// @formatter:on
})
public class TopicStyleMenu {

	@Execute
	public void applyTopicStyle(List<String> apply) {
		// Only the first list entry is used, since the loop returns after one dispatch, and an
		// empty list dispatches nothing.
		for (String style : apply) {
			SetMMTopicStyleCommand command = new SetMMTopicStyleCommand();
			command.setUndoable(true);
			command.setArgument(style);
			CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMTopicStyle", command, 0));
			return;
		}
	}

	@Evaluate
	public boolean isEnabled(Widget widget) {
		return !findTopics(widget).isEmpty();
	}

	// Style-locked topics are left out, so a selection made only of locked topics disables the
	// whole submenu.
	protected List<MMTopicShape> findTopics(Widget widget) {
		return SelectionQuery.findAllSelected(widget, ClassFilter.of(MMTopicShape.class).andThen(FilterUtil.where(t -> !t.isStyleLocked())));
	}

	@AboutToShow
	public void updateChecked(Widget widget, JMenuItem menu, List<String> param) {
		// Locked topics do not affect the check mark: with one unlocked "line" topic and one
		// locked "rounded_rectangle" topic selected, "line" is checked. With two unlocked topics
		// of different styles, neither item is checked. Objects.equals lets a null style be
		// compared without throwing.
		for (String style : param) {
			menu.setSelected(findTopics(widget).stream().allMatch(t -> Objects.equals(DiagramElementProps.getStyle(t), style)));
			return;
		}
	}

}
