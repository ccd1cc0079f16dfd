/*
 * Handles pasting a copied style onto selected elements. isApplicable shows the item when the
 * selection contains at least one element that may receive a style. isEnabled also requires a
 * non-empty global selection and at least one copied shape in the active diagram view. execute
 * runs a new interactive PasteStyleCommand.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.PasteStyleCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(
id = "common.PasteStyle",
category = "edit.copy_paste")
@MenuItem(
label = "%Diagram_pasteStyle_label",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/pasteStyle.png",
tooltip = "%Diagram_pasteStyle_tooltip")
public class PasteStyleHandler {

    @Execute
    public void execute() {
        PasteStyleCommand command = new PasteStyleCommand();
        command.setInteractive(true);
        command.execute();
    }

    @Evaluate
    public boolean isApplicable(View targetView) {
        List<DiagramElement> targetElements = SelectionUtil.elementsOf(targetView,
                Adapters2.ofType(DiagramElement.class)
                .andThen(PredicateAdapters.adapt(this::isStyleTarget)));
        return !targetElements.isEmpty();
    }
    
    protected boolean isStyleTarget(DiagramElement element) {
        // Diagram background can't be included in PasteStyle target
        if (element instanceof Diagram) {
            return false;
        }
        
        // A shape qualifies only when ShapeChecks does not block pasting on it; any other
        // non-diagram element qualifies.
        if (element instanceof GraphicalShape) {
            return isPastableShape((GraphicalShape) element);
        }
        
        return true;
    }
    
    protected boolean isPastableShape(GraphicalShape targetShape) {
        return !ShapeChecks.isPasteBlocked(targetShape);
    }

    @CanExecute
    public boolean isEnabled() {
        // isEnabled reads the global application selection, not the view passed to isApplicable.
        if (AppContext2.selection.isEmpty()) {
            return false;
        }

        DiagramView active = AppContext2.viewManager.activeView();
        if (active == null) {
            return false;
        }
        // A zero-length copied-shapes array disables the item even when targets are selected.
        boolean copiedShapesExist = active.getCopiedShapes().length > 0;

        return copiedShapesExist;
    }
}
