/*
 * A submenu that sets the level of a mind map topic, with check items whose parameters are the
 * strings "0" to "5". applyTopicLevel passes the chosen string to a SetMMTopicLevelCommand that
 * works on the current selection. canExecute and updateCheckState both use the shape list from
 * selectableTopicShapes. The submenu is enabled when that list has a shape, and the item matching
 * the shape's level is ticked before the submenu shows.
 */
package app.mindmap.ui;

import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.SetMMTopicLevelCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapTopicPresentation.class)
@MenuCommand(id = "mindmap.SetTopicLevel", category = "edit.mindmap.element.style")
@MenuItems({
        @MenuItem(path = "TopicLevel",
                label = "%mindmap_popupMenu_SetTopicLevel_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_tooltip",
                type = MenuItem.MenuItemType.MENU,
                order = -1),
        @MenuItem(
                parameters = "0",
                path = "TopicLevel.0",
                label = "%mindmap_popupMenu_SetTopicLevel_0_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_0_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(
                parameters = "1",
                path = "TopicLevel.1",
                label = "%mindmap_popupMenu_SetTopicLevel_1_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_1_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(
                parameters = "2",
                path = "TopicLevel.2",
                label = "%mindmap_popupMenu_SetTopicLevel_2_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_2_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(
                parameters = "3",
                path = "TopicLevel.3",
                label = "%mindmap_popupMenu_SetTopicLevel_3_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_3_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(
                parameters = "4",
                path = "TopicLevel.4",
                label = "%mindmap_popupMenu_SetTopicLevel_4_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_4_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(
                parameters = "5",
                path = "TopicLevel.5",
                label = "%mindmap_popupMenu_SetTopicLevel_5_label",
                tooltip = "%mindmap_popupMenu_SetTopicLevel_5_tooltip",
                type = MenuItem.MenuItemType.CHECK)
})
public class TopicLevelMenu {

    @Execute
    public void applyTopicLevel(List<String> arguments) {
        // Only the first argument is dispatched, because of the break; the level stays a string
        // here and is handed to the command unparsed.
        for (String argument : arguments) {
            SetMMTopicLevelCommand cmd = new SetMMTopicLevelCommand();
            cmd.setUseSelection(true);
            cmd.setArgument(argument);
            CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMTopicLevel", cmd, 0));
            break;
        }
    }

    @Evaluate
    public boolean canExecute(DiagramWidget wd) {
        return !selectableTopicShapes(wd).isEmpty();
    }

    private List<MMTopicShape> selectableTopicShapes(DiagramWidget wd) {
        // Both bounds are 1, so exactly one selected element is asked for. The type filter is
        // chained with a filter built from isFloating(), so whether a shape counts depends on its
        // floating flag as well as its type.
        return SelectionQuery.selectBetween(wd, 1, 1, ClassFilter.of(MMTopicShape.class).andThen(FilterUtil.toFilter(shape -> shape.isFloating())));
    }

    @AboutToShow
    public void updateCheckState(DiagramWidget wd, JMenuItem item, List<String> arguments) {
        // Both loops break after their first pass, so only the item's first parameter and the
        // first matching shape are compared. With no matching shape, setSelected is never called
        // and the item keeps its earlier state.
        for (String argument : arguments) {
            for (MMTopicShape topicShape : selectableTopicShapes(wd)) {
                // Levels are compared as strings; for example, a shape at level 2 gives "2", which
                // checks the item with parameter "2" and unchecks the others. A level outside 0 to
                // 5 checks no item.
                item.setSelected(Objects.equals(argument, Integer.toString(topicShape.getTopicLevel())));
                break;
            }
            break;
        }
    }
}
