/*
 * Builds a submenu listing the diagrams found for the model element behind a single selected
 * diagram element. hasDiagrams runs the lookup and caches the result in the diagrams list, and
 * populateMenu later reads that list, so the evaluation must happen before the menu is shown. Each
 * item carries a command string made of an editor command name, "%" and the diagram's EMF URI. A
 * disabled placeholder item appears when the list is empty.
 */
package app.menu.handlers;

import app.MenuItemFactory;

import com.google.common.collect.Iterables;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.notation.TableView;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

@Handler
@MenuCommand(
id = "common.OpenDiagramOnDiagramElement",
category = "edit.diagram")
@MenuItem(
label = "%Diagram_openDiagram_label",
type = MenuItem.MenuItemType.MENU,
tooltip = "%Diagram_openDiagram_tooltip")
/**
 * Provides a list of menu items of diagrams which use selected element
 */
public class OpenDiagramMenuHandler {
    @Inject
    private TransactionalEditingDomain editingDomain;
    
    /**
     * Shared between hasDiagrams and populateMenu; it holds the result of the most recent lookup.
     */
    private final List<Diagram> diagrams = new ArrayList<>();

    @Evaluate
    public boolean hasDiagrams(View targetView,CommandContext context) {
        // The handler is offered only when exactly one element is selected, it adapts to a
        // DiagramElement, and that element has a model element.
        DiagramElement di = SelectionUtil.firstOfType(targetView, DiagramElement.class);
        if (SelectionUtil.selectionCount(targetView) != 1) {
            return false;
        }
        if (di == null) {
            return false;
        }
        EObject modelElement = ElementModelUtil.modelOf(di);
        if (modelElement == null) {
            return false;
        }
        
        // Cleared before refilling so that results from an earlier selection do not accumulate.
        diagrams.clear();
        Iterables.addAll(diagrams, StructureTreeQuery
                .findAll(editingDomain, "net.dalvavo.StructureTree", modelElement, Diagram.class));
        return diagrams.size() > 0;
    }

    @AboutToShow
    public void populateMenu(JMenuItem menu) {
        if (diagrams.isEmpty()) {
            JMenuItem none = MenuItemFactory.create(translate("projectview.popupmenu.item.none"), null, null);
            none.setEnabled(false);
            menu.add(none);
            return;
        }
        
        for (Diagram d : diagrams) {
            // For a TableView the command string is "OpenTableEditor%" followed by the diagram
            // URI; for any other diagram it is "OpenDiagramEditor%" followed by the URI.
            menu.add(MenuItemFactory.create(d.getName(),
                    editorCommandName(d) + "%" + EcoreUtil.getURI(d).toString(),
                    ColorPalette.instance().iconOf(d)));
        }
    }

    private String editorCommandName(Diagram diagram) {
        String commandName;
        if (diagram instanceof TableView) {
            commandName = "OpenTableEditor";
        } else {
            commandName = "OpenDiagramEditor";
        }
        return commandName;
    }

    /**
     * Falls back to the key itself when the resource lookup returns null, so the placeholder item
     * always has a label.
     */
    private String translate(String key) {
        String result = MessageResources.current().getString(key);
        if (result == null) {
            return key;
        }
        return result;
    }
}
