/*
 * Rebuilds the recent-files part of the main window's File menu. Every item after the one whose
 * action command is "Quit" is removed. Then a separator and one numbered item per recent path are
 * appended, and each item carries an open command naming the path and, when one is given, its
 * name. Nothing happens when there is no main view or no File menu.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.Resources;

import java.util.List;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.control.MenuController;
import net.dalvavo.golf.widget.MenuItemWidget;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.jomt.jutil.WidgetFactory;

public class RecentFilesMenu extends MenuController {

    public void update() {
        rebuildFileMenu();
    }

    public void rebuildFileMenu() {
        ManagementView mgrView = AppContext.diagramView.getMainView();
        if (mgrView == null) {
            return;
        }
        MenuWidget fileMenu = findMenu(
                mgrView.getTabWidget(),
                "managementview.menu.file");
        if (fileMenu == null) {
            return;
        }
        List<String> recentPaths = AppRegistry.recentFiles.getPaths();
        List<String> recentNames = AppRegistry.recentFiles.getNames();

        int count = fileMenu != null ? fileMenu.getItemCount() : 0;
        // Stays 0 when no Quit item exists, so in that case everything after the first item is
        // removed.
        int quitIndex = 0;
        for (int i = 0; i < count; i++) {
            MenuItemWidget item = fileMenu.getItem(i);
            if (item != null) {
                String cmd = item.getActionCommand();
                if (cmd != null) {
                    String key = "Quit";
                    if (cmd.equals(key)) {
                        quitIndex = i;
                        break;
                    }
                }
            }
        }

        // Removes at the same index each time, because every removal shifts the later items up.
        // For example, 8 items with Quit at index 5 means index 6 is removed twice.
        for (int i = quitIndex + 1; i < count; i++) {
            fileMenu.remove(quitIndex + 1);
        }

        if (recentPaths.size() > 0) {
            fileMenu.addSeparator();
        }

        // Names are matched to paths by index, so recentNames must be at least as long as
        // recentPaths.
        for (int i = 0; i < recentPaths.size(); i++) {
            fileMenu.addItem(createRecentFileItem(i,
                    recentPaths.get(i),
                    recentNames.get(i)));
        }
    }

    private MenuItemWidget createRecentFileItem(
            int index, String path, String name) {

        String no = String.valueOf(index + 1);
        MenuItemWidget item = WidgetFactory.getInstance().createMenuItem(no +". " + path);
        String openCmd = Resources.getMenuMessages()
                .getString("managementview.menu.file.open.action");
        // For example, an open command "open" with path p and name N gives "open%p,N"; an empty
        // name leaves out the comma and name.
        String command =
                !name.equals("") ? openCmd + "%"
                        + path + "," + name :
                            openCmd + "%" + path;
        item.setActionCommand(command);
        item.setAction(new CommandAction(command));
        // The mnemonic is the first digit of the number, so item 1 and item 10 share '1'.
        item.setMnemonic(no.charAt(0));
        return item;
    }
}
