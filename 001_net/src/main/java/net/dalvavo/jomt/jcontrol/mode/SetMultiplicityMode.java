/*
 * Opens the multiplicity popup menu when a click lands on a multiplicity label. mouseClicked
 * gathers the items at the click, keeps only multiplicity presentations that contain the click
 * point in world coordinates, selects the top one and shows the menu at the click position.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramItem;
import shared.MultiplicityPresentation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramPopupMenu;

public class SetMultiplicityMode extends DiagramMode {

    public void mouseClicked(MouseEvent e) {
        List<DiagramItem> items = findItemsAt(e, 2048, false);
        items = filterMultiplicityItems(e, items);

        // A click that hits no multiplicity does nothing.
        if (items == null || items.size() < 1) {
            return;
        }

        DiagramItem item = getTopItem(items);
        if ((Object) item instanceof MultiplicityPresentation) {
            CommandManager.getInstance().setPopupLocation(new Point(e.getX(), e.getY()));
            // the popup's value is set on the end of the line the clicked multiplicity belongs to
            this.diagramPane.select(item);

            DiagramPopupMenu menu = this.diagramPane
                .createPopupMenu("diagramview.popupmenu.multiplicity");
            this.diagramPane.preparePopupMenu(menu, e);
            menu.show(e.getComponent(), e.getX(), e.getY());
            AppContext.instance.setPending(false);
        }
    }

    private List<DiagramItem> filterMultiplicityItems(MouseEvent e, List<DiagramItem> items) {
        List<DiagramItem> mul = new ArrayList<DiagramItem>();
        // The click is converted to world coordinates for each contains test, and an item that is
        // already listed is not added again.
        double x = this.viewport.toWorldCoordX(e.getX());
        double y = this.viewport.toWorldCoordY(e.getY());
        for (DiagramItem item : items) {
            if ((Object) item instanceof MultiplicityPresentation) {
                boolean hit = ((MultiplicityPresentation) (Object) item).contains(x, y);
                if (hit) {
                    if (!mul.contains(item)) {
                        mul.add(item);
                    }
                }
            }
        }
        return mul;
    }
}
