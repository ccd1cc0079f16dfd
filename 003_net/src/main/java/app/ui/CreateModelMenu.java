/*
 * Registers a submenu with the path CreateModel in the create.model category; the class has no
 * members, so its annotations carry all of its meaning.
 */
package app.ui;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler
@MenuCommand(id = "common.CreateModel", category = "create.model")
@MenuItem(path = "CreateModel",
    label = "%common_popupMenu_CreateModel_label",
    type = MenuItem.MenuItemType.MENU)
public class CreateModelMenu {
}
