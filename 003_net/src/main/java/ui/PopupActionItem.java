package ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.WidgetMode;

/**
 * An action item that opens a popup menu: its own command and a cancel entry. The entry chosen
 * last is the one the item runs.
 */
public class PopupActionItem extends ActionItem {

    /** The command of the cancel entry. */
    public static final String CANCEL = "Cancel";

    private final String tooltip;
    private final PopupMenuItem cancelItem = new PopupMenuItem(CANCEL);
    private PopupMenuItem selectedItem;
    private WidgetMode selectedMode;

    public PopupActionItem(WidgetMode mode, String label, int button, String tooltip) {
        super(mode, label, button);
        this.tooltip = tooltip;
        this.selectedMode = mode;
    }

    public String getTooltip() {
        return tooltip;
    }

    /** The entries of the popup menu, the cancel entry last. */
    public List<PopupMenuItem> getEntries() {
        List<PopupMenuItem> entries = new ArrayList<PopupMenuItem>();
        entries.add(getAction());
        entries.add(cancelItem);
        return entries;
    }

    /**
     * The entry the item runs when pressed at the point: the one chosen last, its own command
     * when none was chosen.
     */
    public PopupMenuItem getItemAt(Point point) {
        return selectedItem != null ? selectedItem : getAction();
    }

    public boolean isCancelItem(PopupMenuItem item) {
        return item != null && CANCEL.equals(item.getActionName());
    }

    public PopupMenuItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(PopupMenuItem item) {
        this.selectedItem = item;
    }

    public void setSelectedMode(WidgetMode mode) {
        this.selectedMode = mode;
    }
}
