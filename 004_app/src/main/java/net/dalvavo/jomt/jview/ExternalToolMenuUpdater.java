/*
 * Rebuilds the external-tool part of the main view's Tool menu each time update runs. Every item
 * after the entry named CustomizeExternalTool is removed. One numbered item is then added for each
 * key in the customized-tool setting that the registry also lists, and each item is wired to an
 * action named ExecuteExternalTool%key. Nothing changes when there is no main view or the menu
 * isn't found.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.StringLists;

import java.util.List;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.MenuUpdater;
import net.dalvavo.golf.widget.MenuElement;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.jomt.jutil.WidgetFactory;

public class ExternalToolMenuUpdater extends MenuUpdater {

    @Override
    public void update() {
        updateToolMenu();
    }

    private void updateToolMenu() {
        ManagementView view = AppContext.diagramView.getMainView();
        if (view == null) {
            return;
        }
        MenuWidget toolMenu = findMenu(view.getMenuBar(), "managementview.menu.tool", "managementview.menu.tool.external_tool");
        if(toolMenu == null){
            return;
        }
        final MenuElement[] items = toolMenu.getElements();
        final int externalToolItem = indexOf(items, "CustomizeExternalTool");
        // The loop runs once per item after the anchor and always removes the slot just after it,
        // so the following items shift into that slot; with the anchor at index 3 of 7 items,
        // index 4 is removed three times.
        for(int i=externalToolItem+1; i<items.length; i++){
            toolMenu.remove(externalToolItem+1);
        }
        
        List<String> customizedTools = AppRegistry.instance.getExternalTools();
        if(customizedTools.size() > 0){
            toolMenu.addSeparator();
        }
        String[] customeExternalToolKeys = StringLists.split(AppSettings.instance.getString("jude.external_tool.customized"));
        // Numbers come from the position in the settings list, not from how many items were added,
        // so keys a, b, c with only a and c registered give items 1 and 3.
        for(int i=0; i<customeExternalToolKeys.length; i++){
            String customKey = customeExternalToolKeys[i];
            if(customizedTools.contains(customKey)){
                MenuWidget menuItem = createToolItem("ExecuteExternalTool", i, customKey);
                toolMenu.add(menuItem);
            }
        }

    }

    /**
     * Creates a numbered menu item that runs the external tool of the given key.
     */
    protected MenuWidget createToolItem(String prefix, int menuIndex, String menuItemKey) {
        String prefixKey = String.valueOf(menuIndex + 1);
        MenuWidget item = WidgetFactory.getInstance().createMenu(prefixKey + " " + AppSettings.instance.getString(menuItemKey + ".label"));
        String name = prefix + "%" + menuItemKey;
        item.setName(name);
        DalvavoAction action = new DalvavoAction(name);
        item.setAction(action);
        // Only the first digit is used, so item 12 gets mnemonic 1.
        item.setMnemonic(prefixKey.charAt(0)); // mnemonic key
        return item;
    }
}
