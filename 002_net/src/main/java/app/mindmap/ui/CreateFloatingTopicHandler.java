package app.mindmap.ui;

import app.ui.property.AppContext;

import java.awt.MouseInfo;
import java.awt.PointerInfo;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jomt.jcontrol.CreateFloatingMMTopicCommand;
import net.dalvavo.golf.widget.DiagramPanel;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import net.dalvavo.jomt.jview.ViewComponent;

/**
 * this action is performed when “Create floating topic” menuitem is selected
 */

@MenuCommand(id = "mindmap.CreateFloatingTopic", category = "edit.mindmap")
@MenuItem(label = "%mindmap_popupMenu_CreateFloatingTopic_label", tooltip = "%mindmap_popupMenu_CreateFloatingTopic_tooltip",
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapFloatingTopic.png")
@Handler(targets = {FloatingTopicPresentation.class})
public class CreateFloatingTopicHandler {

    // Mouse pointer click point
    private Point clickPoint;

    // clickPoint holds the pointer position from the last canCreateAt call, not the position at
    // execution time.
    @Execute
    public void execute() {

        DiagramRefresher view = AppContext.views.getCurrentDiagramView();
        java.awt.Point popupPoint = CommandManager.getInstance().getLastPoint();
        if (clickPoint == null && view != null && popupPoint != null) {
            // no pointer was read when the item was offered: the topic goes where the popup was opened
            clickPoint = DCFactory.INSTANCE.createPoint(view.getCoordinateMapper().toWorldCoordX(popupPoint.x),
                    view.getCoordinateMapper().toWorldCoordY(popupPoint.y));
        }
        CreateFloatingMMTopicCommand cmd = new CreateFloatingMMTopicCommand();
        cmd.setUndoable(true);
        cmd.setLocation(clickPoint);
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "CreateFloatingMMTopic", cmd, 0));
    }

    /**
     * Handles {@link org.eclipse.e4.core.di.annotations.CanExecute @CanExecute} events.
     *
     * This checks if the command should be enabled (or disabled).
     *
     * @param event the view event
     * @return {@code true} if the command can be executed, {@code false} otherwise
     */
    @CanExecute
    public boolean canCreateAt(ViewEvent event) {
        // get the mouse pointer information
        clickPoint = pointerWorldPoint(event);
        // Enabled only when a world point could be derived; the point is kept for execute.
        return (clickPoint != null);
    }

    private Point pointerWorldPoint(ViewEvent event) {

        // Casting through Object lets this check compile even when ViewEvent and DiagramRefresher
        // are unrelated types; any other event gives null.
        if (!((Object) event instanceof DiagramRefresher)) {
            return null;
        }

        DiagramRefresher refresher = (DiagramRefresher) (Object) event;
        ViewComponent diagram = refresher.getViewComponent();
        PointerInfo mouseInfo = MouseInfo.getPointerInfo();
        // getPointerInfo can return null, e.g. with no mouse present; then there is no point and
        // the command is disabled.
        if (mouseInfo != null) {
            final java.awt.Point pt = mouseInfo.getLocation();
            // Converts the screen point in place to panel pixels, then to world coordinates; the
            // component must be a DiagramPanel.
            javax.swing.SwingUtilities.convertPointFromScreen(pt, (DiagramPanel) diagram.getComponent());
            CoordinateMapper coordinateMapper = refresher.getCoordinateMapper();
            return DCFactory.INSTANCE.createPoint(coordinateMapper.toWorldCoordX((int) pt.getX()),
                    coordinateMapper.toWorldCoordY((int) pt.getY()));
        }
        return null;
    }

}
