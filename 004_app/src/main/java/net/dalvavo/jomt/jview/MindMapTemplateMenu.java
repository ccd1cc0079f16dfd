/*
 * Mind-map template menu: its names come from the template registry, and its action key is read
 * from the management view's resource bundle.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppRegistry;

import java.util.List;

public class MindMapTemplateMenu extends DiagramTemplateMenu {

    @Override
    protected List<String> templateNames() {
        return AppRegistry.templates.getMindMapTemplateNames();
    }

    @Override
    protected String typeMenuKey() {
        return "managementview.menu.diagram.mind_map_diagram";
    }

    @Override
    protected String templateAction() {
        return ManagementView.getResourceBundle().getString("managementview.menu.diagram.mind_map_diagram_template.action");
    }
    
}
