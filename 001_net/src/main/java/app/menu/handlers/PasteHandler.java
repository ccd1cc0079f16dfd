/*
 * Paste menu and Ctrl+V handler that pastes at the mouse position. updateEnabled checks that the
 * selection holds at least one non-edge diagram element, then builds an interactive PasteCommand
 * placed under the pointer. canExecute asks that command whether it can run and drops it if not,
 * and execute runs it and then drops it. The pasteCommand field is the state passed between these
 * methods, so execute needs a preceding updateEnabled and a successful canExecute.
 */
package app.menu.handlers;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.util.List;

import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.PasteCommand;
import app.menu.handlers.DiagramCanvas;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(
id = "common.Paste",
category = "edit.copy_paste")
@MenuItem(
label = "%Diagram_paste_label",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/paste.png",
tooltip = "%Diagram_paste_tooltip")
@KeyBinding(id = "diagramview.popupmenu.paste.key", keySequence = "control V")
public class PasteHandler {
    
    private PasteCommand pasteCommand;
    /**
     * Stored from the last evaluation; it is null when there was no active view or no pointer
     * information.
     */
    private Point2D2 pasteLocation;
    
    @Execute
    public void execute() {
        pasteCommand.execute();
        // Clearing the field after running means the next execute needs a fresh evaluation.
        pasteCommand = null;
    }
    
    @Evaluate
    public boolean updateEnabled(View targetView) {
        List<DiagramElement> targetElements = SelectionUtil.elementsOf(targetView,
                Adapters2.ofType(DiagramElement.class)
                .andThen(PredicateAdapters.adapt(this::isPasteTarget)));
        if (targetElements.isEmpty()) {
            return false;
        }
        // The location is captured when the menu is evaluated, not when the paste runs.
        pasteLocation = currentPasteLocation();
        pasteCommand = new PasteCommand();
        pasteCommand.setPasteLocation(pasteLocation);
        pasteCommand.setInteractive(true);
        return true;
    }
    
    /**
     * Edges are excluded, so a selection made only of edges disables paste; subclasses may
     * override this test.
     */
    protected boolean isPasteTarget(DiagramElement element) {
        return !(element instanceof Edge);
    }
    
    @CanExecute
    public boolean canExecute() {
        // A null command, or one that cannot run, is dropped so that a stale command is never
        // executed.
        if (pasteCommand == null || !pasteCommand.canExecute()) {
            pasteCommand = null;
            return false;
        }
        return true;
    }

    /**
     * Retrieves the current paste location based on the current mouse position,
     * in world coordinates of the active view.
     */
    private Point2D2 currentPasteLocation() {
        DiagramView diagramView = AppContext2.viewManager.activeView();
        // Returns null when there is no active diagram view or no pointer information, and that
        // null becomes the command's paste location.
        if (diagramView == null) {
            return null;
        }
        PointerInfo pointer = MouseInfo.getPointerInfo();
        if (pointer == null) {
            return null;
        }
        Point pointOnScreen = pointer.getLocation();
        // convertPointFromScreen changes pointOnScreen in place, making it relative to the diagram
        // canvas before the view transform maps it into world coordinates.
        SwingUtilities.convertPointFromScreen(pointOnScreen,
                ((DiagramCanvas) ((DiagramEditorView) diagramView.getEditorView()).getComponent()));

        ViewTransform viewTransform = diagramView.getViewTransform();
        return new Point2D2(
                viewTransform.toWorldCoordX((int) pointOnScreen.getX()),
                viewTransform.toWorldCoordY((int) pointOnScreen.getY()));
    }
}
