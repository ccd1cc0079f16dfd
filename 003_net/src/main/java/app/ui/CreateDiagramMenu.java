/*
 * Registers a submenu with the path CreateDiagram in the create.diagram category; the class has no
 * members, so its annotations carry all of its meaning.
 */
package app.ui;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler
@MenuCommand(id = "common.CreateDiagram", category = "create.diagram")
@MenuItem(path = "CreateDiagram",
    label = "%common_popupMenu_CreateDiagram_label",
    type = MenuItem.MenuItemType.MENU)
public class CreateDiagramMenu {
}
