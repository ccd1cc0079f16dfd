package app.ui;

import java.util.Objects;

import javax.swing.JPopupMenu;

import net.dalvavo.golf.widget.SelectionSource;

/**
 * A popup menu as the widget a context menu is built into.
 */
public class PopupMenuWrapper implements SelectionSource {

    private final JPopupMenu popupMenu;

    public PopupMenuWrapper(JPopupMenu popupMenu) {
        this.popupMenu = Objects.requireNonNull(popupMenu, "popupMenu");
    }

    @Override
    public JPopupMenu getComponent() {
        return popupMenu;
    }
}
