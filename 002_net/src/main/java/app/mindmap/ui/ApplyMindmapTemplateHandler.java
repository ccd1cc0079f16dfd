/*
 * Builds a submenu that lists every mind map template, for either a selected floating topic or a
 * mind map diagram found in the view. The evaluation method records which of the two contexts
 * applies in templateKey. The menu-population method later uses that key as the prefix of each
 * item's command string, so evaluation must run before the menu is filled.
 */
package app.mindmap.ui;

import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.JMenuItem;

import app.MenuItemFactory;
import net.dalvavo.jmodel.DiagramUtil;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jmodel.MindmapTemplate;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.ApplyMindmapTemplate", category = "edit.mindmap")
@MenuItem(type = MenuItem.MenuItemType.MENU, label = "%mindmap_popupMenu_ApplyMindmapTemplate_label")
@Handler(targets = { MMDiagram.class, FloatingTopicPresentation.class })
public class ApplyMindmapTemplateHandler {

    // Starts with the same key as the diagram branch, so items built before any evaluation still
    // carry a prefix.
    private String templateKey = "ApplyTemplateFromPrj";

    @Evaluate
    public boolean hasTemplateTarget(View view) {
        FloatingTopicPresentation floatingTopic = Iterables.getFirst(
                SelectionQuery.find(view, 1, 1, FilterUtil.instancesOf(
                        FloatingTopicPresentation.class)), null);
        // A selected floating topic takes precedence over the diagram check and gives the
        // "FromDgm" prefix, even when a diagram is also present.
        if (floatingTopic != null) {
            templateKey = "ApplyTemplateFromDgm";
            return true;
        }
        MMDiagram diagram = DiagramUtil.findDiagram(view,
                FilterUtil.instancesOf(MMDiagram.class));
        if (diagram != null) {
            templateKey = "ApplyTemplateFromPrj";
            return true;
        }
        return false;
    }

    @AboutToShow
    public void populateMenu(JMenuItem menu) {
        List<MindmapTemplate> templates = MindmapTemplate.getAll();
        addTemplateItems(templates, menu);
    }

    private void addTemplateItems(List<MindmapTemplate> templates, JMenuItem menu) {
        // With no templates, a single disabled placeholder item is added so the submenu is not
        // left empty.
        if (templates.isEmpty()) {
            JMenuItem noneItem = MenuItemFactory.create(
                    localize("projectview.popupmenu.item.none"),
                    null, null);
            noneItem.setEnabled(false);
            menu.add(noneItem);
            return;
        }
        for (int i = 0; i < templates.size(); i++) {
            // Each item's command is the key, a percent sign and the list index; for example, the
            // third template under a floating topic gets "ApplyTemplateFromDgm%2".
            menu.add(
                    MenuItemFactory.create(templates.get(i).getName(),
                            templateKey + "%" + i, null));
        }
    }

    private String localize(String key) {
        String msg = ResourceBundleHolder.getBundle().getString(key);
        return msg == null ? key : msg;
    }
}
