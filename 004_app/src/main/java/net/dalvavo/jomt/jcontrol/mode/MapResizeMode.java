package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.Controller;
import net.dalvavo.jomt.jview.MapView;

/**
 * Mouse control of the overview map: dragging an edge of the frame of the visible part zooms the diagram.
 * A press puts the map's peer into its mode, the drag redraws the map, the release ends the mode.
 * Nothing happens while mouse operation on the map is switched off or the map is inactive.
 */
public class MapResizeMode extends MouseAdapter implements Controller {

    private final MapView view;

    private boolean dragging = false;

    public MapResizeMode(MapView view) {
        this.view = view;
    }

    private boolean enabled() {
        return view.isActive() && view.isMouseOperationEnabled();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!enabled()) {
            return;
        }
        dragging = true;
        view.applyMode();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragging) {
            view.refresh();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!dragging) {
            return;
        }
        dragging = false;
        view.resetMode();
        view.refresh();
    }
}
