/*
 * Rebuilds the numbered template entries at the end of a menu in the main view's tab widget.
 * Subclasses supply the template names, the submenu key and the action key. In the submenu found
 * under menuPath with typeMenuKey, items up to the one whose key equals templateAction are kept
 * and the rest are removed. A separator, if there are templates, and one item per template are
 * then appended. Without that submenu, the menuPath container is used and its first two items are
 * kept.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

import java.util.List;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.MenuComponent;
import net.dalvavo.golf.widget.MenuContainer;
import net.dalvavo.golf.widget.MenuNode;
import net.dalvavo.jomt.jutil.WidgetFactory;

public abstract class DiagramTemplateMenu extends RecentFilesMenu {

    /* (non-Javadoc)
     * @see net.dalvavo.jomt.jview.RecentFilesMenu#rebuildFileMenu()
     */
    @Override
    public void rebuildFileMenu() {
        // Nothing happens until the main view exists.
        ManagementView view = AppContext.diagramView.getMainView();
        if (view == null) return;
        MenuNode parent = findMenuNode(view.getTabWidget(), menuPath(), typeMenuKey());
        if (parent != null) {
            MenuComponent[] items = parent.getChildren();
            // When no item matches templateAction, this stays 0, so everything after the first
            // item is removed.
            int prevLastIndex = 0;
            for (int i = 0; i < items.length; i++) {
                String key = ((MenuNode)items[i]).getKey();
                if (key != null && key.equals(templateAction())) {
                    prevLastIndex = i;
                    break;
                }
            }
            // rebuild menu
            List<String> templateNames = templateNames();
            //remove items
            for (int i = prevLastIndex + 1; i < items.length; i++) {
                // Removing at the same index shifts later items down. For example, with five items
                // and the marker at index 1, index 2 is removed three times.
                parent.remove(prevLastIndex + 1);
            }
            //add items
            if (templateNames.size() > 0){
                // separator
                parent.addSeparator();
            }
            for (int i = 0; i < templateNames.size(); i++) {
                parent.addItem(createItem(i, templateNames.get(i)));
            }
        } else {
            // Items 0 and 1 of the container are kept.
            int prevLastIndex = 1;
            MenuContainer fileMenu = findMenuContainer(view.getTabWidget(), menuPath());
            int itemCount = fileMenu.getItemCount();
            //remove items
            for (int i = prevLastIndex + 1; i < itemCount; i++) {
                fileMenu.remove(prevLastIndex + 1);
            }
            //add items
            List<String> templateNames = templateNames();
            if (templateNames.size() > 0){
                // separator
                fileMenu.addSeparator();
            }
            for (int i = 0; i < templateNames.size(); i++) {
                fileMenu.addItem(createItem(i, templateNames.get(i)));
            }
            
        }
    }

    protected String menuPath() {
        return "managementview.menu.diagram";
    }
    
    protected MenuNode createItem(int i, String template) {
        // The mnemonic is the first digit of the 1-based position, so the tenth template, "10",
        // gets '1' again.
        return createMenuItem(String.valueOf(i + 1).charAt(0), template, template);
    }
    
    protected MenuNode createMenuItem(char mnemonic, String item, String template) {
        MenuNode result = WidgetFactory.instance().createMenuNode(mnemonic + ". " + item);
        // The action key joins templateAction and the template name with "%", and each item's key
        // matches its action.
        String actionKey = templateAction() + "%" + template;
        result.setKey(actionKey);
        result.setAction(new DalvavoAction(actionKey));        
        result.setMnemonic(mnemonic);
        return result;
    }
    
    protected abstract List<String> templateNames();

    protected abstract String typeMenuKey();

    protected abstract String templateAction();

}
