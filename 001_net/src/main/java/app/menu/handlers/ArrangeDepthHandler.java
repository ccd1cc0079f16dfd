/*
 * Offers a depth-arrangement menu command and runs it by turning the chosen menu item's parameter
 * into a named command. The annotations declare a Depth submenu with four items, and each item
 * passes one parameter: front, forward, backward or back. execute reads that parameter and builds
 * the command name. isApplicable decides whether the command is offered at all. Subclasses can
 * change which elements count by overriding isArrangeable.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(
        id = "common.ArrangeDepth",
        category = "edit.depth")
@MenuItems({
        @MenuItem(
                type = MenuItem.MenuItemType.MENU,
                label = "%Diagram_depth_label",
                tooltip = "%Diagram_depth_tooltip",
                path = "Depth"),
        @MenuItem(
                parameters = { "front" },
                path = "Depth.front",
                label = "%Diagram_depth_front_label",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/depth_front.png",
                tooltip = "%Diagram_depth_front_tooltip"),
        @MenuItem(
                parameters = { "forward" },
                path = "Depth.forward",
                label = "%Diagram_depth_forward_label",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/depth_forward.png",
                tooltip = "%Diagram_depth_forward_tooltip"),
        @MenuItem(
                parameters = { "backward" },
                path = "Depth.backward",
                label = "%Diagram_depth_backward_label",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/depth_backward.png",
                tooltip = "%Diagram_depth_backward_tooltip"),
        @MenuItem(
                parameters = { "back" },
                path = "Depth.back",
                label = "%Diagram_depth_back_label",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/depth_back.png",
                tooltip = "%Diagram_depth_back_tooltip")
})
public class ArrangeDepthHandler {
    @Execute
    public void execute(final List<String> parameters, final ActionEvent event) {

        // The command name joins the fixed prefix and the first parameter with a percent sign, so
        // the Depth.front item yields ArrangeDepth%front. Only the first parameter is read.
        final String commandName = "ArrangeDepth"
                + "%"
                + parameters.get(0);

        final CommandAction command = new CommandAction(commandName);

        // The menu's action event is handed on unchanged to the command action.
        command.actionPerformed(event);
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        // The selection passes through the DiagramElement type adapter and then the isArrangeable
        // predicate. The command is enabled when at least one element survives, so a selection
        // holding only the diagram itself or only edges leaves it disabled.
        return !SelectionUtil.findSelection(currentDiagram,
                Adapters2.ofType(DiagramElement.class)
                        .andThen(PredicateAdapters.of(this::isArrangeable))).isEmpty();
    }

    /**
     * @return By default, any instance of {@link DiagramElement} other than a
     *         {@link Diagram} or {@link Edge}.
     */
    protected boolean isArrangeable(DiagramElement diagramElement) {
        return !(diagramElement instanceof Diagram || diagramElement instanceof Edge);
    }
}
