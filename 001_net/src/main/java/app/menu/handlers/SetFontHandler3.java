/*
 * Font menu handler. The item is shown when the selection holds an element accepted by
 * isFontTarget, and applyFont hands the triggering event to a CommandAction for the "SetFont"
 * command.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(
id = "common.SetFont",
category = "edit.font")
@MenuItem(
label = "%Diagram_setFont_label",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/font.png",
tooltip = "%Diagram_setFont_tooltip",
order = 2000)
public class SetFontHandler3 {

    @Execute
    public void applyFont(ActionEvent actionEvent) {
        // The event is passed through unchanged, so the command sees the original source
        // component.
        CommandAction command = new CommandAction(
                "SetFont");
        command.actionPerformed(actionEvent);
    }
    
    @Evaluate
    public boolean isAvailable(View selectionView) {
        List<DiagramElement> targetElements = SelectionUtil.elementsOf(selectionView,
                Adapters2.ofType(DiagramElement.class)
                .andThen(PredicateAdapters.adapt(this::isFontTarget)));
        return !targetElements.isEmpty();
    }
    
    /**
     * Any diagram element that is not a graphical shape is accepted, while a shape qualifies only
     * with a text body; subclasses can override either check.
     */
    protected boolean isFontTarget(DiagramElement element){
        if (element instanceof GraphicalShape) {
            return isFontable((GraphicalShape)element);
        }
        return true;
    }
    
    protected boolean isFontable(GraphicalShape targetShape){
        return ShapeChecks.hasTextBody(targetShape);
    }
}
