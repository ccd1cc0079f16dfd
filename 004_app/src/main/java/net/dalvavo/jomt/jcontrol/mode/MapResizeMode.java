package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.MapView;

/**
 * Mouse control of the overview map: dragging an edge of the frame of the visible part zooms the diagram.
 * The map's peer does the resizing in its mode; the press, drag and release handling is the same as
 * for moving the frame.
 */
public class MapResizeMode extends MapMoveMode {

    public MapResizeMode(MapView view) {
        super(view);
    }
}
