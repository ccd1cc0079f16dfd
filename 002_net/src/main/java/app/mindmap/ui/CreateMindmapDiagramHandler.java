/*
 * Adds two entries under the CreateDiagram.mindmap path: one for a new mind map and one from a
 * template. Each entry carries the name of the action to run as its parameter. Visibility depends
 * on the mind map facet being registered and on an element being selected. Enablement depends on a
 * license confirmation, and execution checks the license again before forwarding the event to the
 * named action.
 */
package app.mindmap.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.NamedAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.notation.mindmap.MindmapFacet;
import net.dalvavo.notation.mindmap.MindmapLicense;
import net.dalvavo.project.Facet;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@MenuCommand(id = "mindmap.CreateMindmapDiagram", category = "create.diagram.mindmap")
@MenuItems({
        @MenuItem(path = "CreateDiagram.mindmap",
                parameters = { "CreateMindMapDiagramFromPrj" },
                label = "%mindmap_popupMenu_CreateNewMindmap_label",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapDgm.png",
                order = 1000),
        @MenuItem(path = "CreateDiagram.mindmap", parameters = { "CreateMindmapFromTemplate" },
                label = "%mindmap_popupMenu_CreateTemplateMindmap_label",
                iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapDgm.png",
                order = 1000) })
@Handler
public class CreateMindmapDiagramHandler {

    @Evaluate
    public boolean isAvailableFor(View view) {
        // If the mind map facet is not in the registry, this returns false whatever is selected.
        if (Facet.Registry.FACETS.get(MindmapFacet.ID)
                == null) {
            return false;
        }
        return SelectedUmlElementFinder.findSelectedElement(view) != null;
    }

    @CanExecute
    public boolean isEnabled() {
        return LicenseManager.confirm(MindmapLicense.FEATURE);
    }

    @Execute
    public void run(ActionEvent e, List<String> parameters) {
        // Execution does its own license check instead of relying on isEnabled having returned
        // true, and does nothing when the check fails.
        if (!LicenseManager.verify(MindmapLicense.FEATURE)) {
            return;
        }
        if (parameters.isEmpty()) {
            return;
        }
        // The parameter is the action name itself, for example "CreateMindmapFromTemplate" for the
        // template entry.
        new NamedAction(parameters.get(0))
                .actionPerformed(e);
    }
}
