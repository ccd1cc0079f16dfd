/*
 * Offers a menu item for mind map diagrams that passes a license check and then forwards the event
 * to the "ExportSpecifiedDiagram" named action. It is available when a mind map diagram can be
 * found in the view. It is enabled when the mind map license is confirmed.
 */
package app.mindmap.ui;

import java.awt.event.ActionEvent;

import net.dalvavo.jmodel.DiagramUtil;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.NamedAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MindmapLicense;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@MenuCommand(id = "mindmap.CreateMindmapTemplate", category = "create.template.mindmap")
@MenuItem(label = "%mindmap_popupMenu_CreateMindmapTemplate_label")
@Handler(targets = MMDiagram.class)
public class CreateMindmapTemplateHandler {

    @Evaluate
    public boolean isAvailable(View view) {
        MMDiagram diagram = DiagramUtil.findDiagram(view,
                FilterUtil.instancesOf(MMDiagram.class));
        // A null search result means no mind map diagram was found, so the item is reported
        // unavailable.
        return diagram != null;
    }

    @CanExecute
    public boolean isEnabled() {
        return LicenseManager.confirm(MindmapLicense.FEATURE);
    }

    @Execute
    public void run(ActionEvent e) {
        // The license is verified again at execution, independently of isEnabled, and nothing runs
        // when verification fails.
        if (!LicenseManager.verify(MindmapLicense.FEATURE)) {
            return;
        }
        new NamedAction("ExportSpecifiedDiagram")
                .actionPerformed(e);
    }
}
