/*
 * A submenu handler for mind map element presentations that turns the boundary of selected topics
 * on or off. The annotations declare the submenu and two entries with the parameters "true" and
 * "false". The chosen entry's parameter arrives in the argument list of applyBoundaryVisibility,
 * which dispatches a SetMMBoundaryVisibleCommand for the current selection. canExecute enables the
 * submenu only while selectableTopics returns at least one topic shape.
 */
package app.mindmap.ui;

import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.SetMMBoundaryVisibleCommand;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;
import app.menu.handlers.StreamUtil;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "mindmap.SetPluralBoundaryVisiblety", category = "edit.mindmap.topic.boundary")
@MenuItems({
        @MenuItem(path = "BoundaryVisiblety",
                label = "%mindmap_popupMenu_SetBoundaryVisiblety_label",
                tooltip = "%mindmap_popupMenu_SetBoundaryVisiblety_tooltip",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapCloud.png",
                type = MenuItem.MenuItemType.MENU,
                order = -1),
        @MenuItem(parameters = "true",
                path = "BoundaryVisiblety.true",
                baseName = "net.dalvavo.ui.menu.handler.messages",
                label = "%Diagram_on_label",
                tooltip = "%Diagram_on_tooltip"),
        @MenuItem(parameters = "false",
                path = "BoundaryVisiblety.false",
                baseName = "net.dalvavo.ui.menu.handler.messages",
                label = "%Diagram_off_label",
                tooltip = "%Diagram_off_tooltip")})
public class BoundaryVisibilityMenu {

    @Execute
    public void applyBoundaryVisibility(List<String> arguments) {
        // Only the first argument is used, because the break ends the loop after one dispatch; an
        // empty list dispatches nothing.
        for (String visibility : arguments) {
            SetMMBoundaryVisibleCommand cmd = new SetMMBoundaryVisibleCommand();
            // The command is told to work on the widget's selection, so no elements are passed to
            // it here and the parameter string is its only input.
            cmd.setUseSelection(true);
            cmd.setParameter(visibility);
            CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMBoundaryVisible", cmd, 0));
            break;
        }
    }

    @Evaluate
    public boolean canExecute(DiagramWidget wd) {
        return !selectableTopics(wd).isEmpty();
    }

    private List<MMTopicShape> selectableTopics(DiagramWidget wd) {
        // The query is called with a minimum of 2 for MMDiagramElements, and the result is
        // narrowed to topic shapes. Topics excluded from a boundary are then dropped, so a
        // selection made only of excluded topics leaves the list empty and disables the submenu.
        return StreamUtil.ofType(SelectionQuery.selectAtLeast(wd, 2, ClassFilter.of(MMDiagramElement.class)), MMTopicShape.class)
                .filter(topicShape -> !topicShape.isExcludedFromBoundary())
                .collect(Collectors.toList());
    }
}
