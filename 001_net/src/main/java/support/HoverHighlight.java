package support;

import app.menu.handlers.DiagramItem;

/**
 * The outline drawn around the element the mouse is over while a relation is drawn; its width is
 * the width of the outline's line.
 */
public class HoverHighlight extends DiagramItem {

    private int width = 1;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
