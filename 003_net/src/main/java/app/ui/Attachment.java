package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.AttachmentHandler;

/**
 * A small item attached to a node view, such as a button on its edge, with the menu items it
 * offers and the handler that acts on them.
 */
public class Attachment extends ModelType {

    private final List<PopupMenuItem> menuItems = new ArrayList<>();

    private AttachmentHandler handler;

    public void addMenuItem(PopupMenuItem item) {
        menuItems.add(item);
    }

    public List<PopupMenuItem> getMenuItems() {
        return Collections.unmodifiableList(menuItems);
    }

    public AttachmentHandler getHandler() {
        return handler;
    }

    public void setHandler(AttachmentHandler handler) {
        this.handler = handler;
    }
}
