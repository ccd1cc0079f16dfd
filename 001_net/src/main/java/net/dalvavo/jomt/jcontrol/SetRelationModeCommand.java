/*
 * Replays a stored click after a mode switch. It reads the clicked element and mouse event from
 * ClickState and stops if either is missing. Otherwise it runs the parent's mode change and
 * dispatches the event, as a line click for LineWidget models or as an element click otherwise,
 * then clears ClickState.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CanvasElement;

import java.awt.event.MouseEvent;

import net.dalvavo.jomt.jutil.ClickState;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jview.LineWidget;

public class SetRelationModeCommand extends SetModeCommand {

    @Override
    public void execute() {
        CanvasElement ce = ClickState.getClickedElement();
        MouseEvent event = ClickState.getClickEvent();

        if (ce == null || event == null) {
            return;
        }

        super.execute();

        if (ce.getModel() instanceof LineWidget) {
            DiagramClickHelper.dispatchLineClick(event, (LineWidget) ce.getModel());
        } else {
            DiagramClickHelper.dispatchClick(event, ce.getElement());
        }

        // Clearing happens only after a dispatch; the early return above leaves ClickState as it
        // was.
        ClickState.clear();
    }
}
