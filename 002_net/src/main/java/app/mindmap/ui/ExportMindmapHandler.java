/*
 * Declares an export submenu for mind map diagrams with RTF and PPT entries. Each entry carries
 * the name of the action to run as its parameter. Execution forwards the event to the named action
 * given by the first parameter.
 */
package app.mindmap.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.NamedAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@MenuCommand(id = "mindmap.ExportMindmap", category = "export.mindmap")
@MenuItems({
    // This is the parent submenu entry, without parameters; the two entries below attach through
    // their "ExportMindmap." paths.
    @MenuItem(path = "ExportMindmap", label = "%mindmap_popupMenu_ExportMindmap_label", type = MenuItem.MenuItemType.MENU),
    @MenuItem(path = "ExportMindmap.rtf", label = "%mindmap_popupMenu_ExportMindmapRTF_label",
            parameters = "ExportMindmapRTFFromProjectView"),
    @MenuItem(path = "ExportMindmap.ppt", label = "%mindmap_popupMenu_ExportMindmapPPT_label",
        parameters = "ExportMindmapPPTFromProjectView")})
@Handler(targets = {MMDiagram.class})
public class ExportMindmapHandler {

    @Evaluate
    public boolean isAvailableForDiagram(View view) {
        return false;
    }

    @CanExecute
    public boolean canExecute() {
        return false;
    }

    @Execute
    public void run(ActionEvent e, List<String> parameters) {
        // An empty list returns early, which keeps parameters.get(0) from throwing.
        if (parameters.isEmpty()) {
            return;
        }
        new NamedAction(parameters.get(0))
            .actionPerformed(e);
    }
}
