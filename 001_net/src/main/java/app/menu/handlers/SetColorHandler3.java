/*
 * Lets the user pick a color in a dialog and applies it to the selected diagram elements as one
 * compound edit. An element qualifies when a style command for this handler's feature, built with
 * a fixed probe color, can execute. getFeature selects that feature and is overridden by
 * subclasses such as the font color handler. Once the dialog is confirmed, applyColor records the
 * chosen color on the triggering button through ColorMenuUtil. It then builds one style command
 * per element and schedules them together as a CommandJob on the injected editing domain.
 */
package app.menu.handlers;

import jakarta.inject.Inject;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.golf.widget.View;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

@Handler
@MenuCommand(
id = "common.SetColor",
category = "edit.color")
@MenuItem(
label = "%Diagram_setColor_label",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolor.png",
tooltip = "%Diagram_setColor_tooltip",
order = 2000)
public class SetColorHandler3 {
    /**
     * Used only as a probe color in isColorable; the applied color always comes from the dialog.
     */
    private static final URI defaultColorUri = URI.createURI("color://rgb/0/0/0");

    @Inject
    protected TransactionalEditingDomain editingDomain;

    @Execute
    public void applyColor(ActionEvent actionEvent, CommandContext context, View targetView) {
        List<DiagramElement> elements = SelectionUtil.elementsOf(targetView,
                Adapters2.ofType(DiagramElement.class)
                .andThen(PredicateAdapters.adapt(this::isColorable)));
        // The dialog starts from the element's current color only when exactly one element is
        // selected; otherwise initialColor passes null.
        ColorChooserDialog dialog = ColorChooserDialog.create(
                initialColor(elements),
                MessageResources.current(),
                Messages.colorDialogTitle);
        dialog.show();
        // Any result other than 1 returns before the button, the model or the selection is
        // touched.
        if (dialog.getResult() != 1) {
            return;
        }
        ColorValue color = dialog.getColor();
        ColorMenuUtil.applyColorToButton(actionEvent, color, getFeature());

        URI colorUri = ColorUtil2.toUri(color);
        CompoundCommand command = new CompoundCommand();

        for (DiagramElement element : elements) {
            // appendIfCanExecute skips commands that cannot run, so an element whose feature
            // rejects the color is left out without notice.
            command.appendIfCanExecute(StyleCommandFactory.create(editingDomain, null, element, getFeature(), colorUri));
        }
        // An empty compound command cannot execute, so no job is scheduled when nothing was
        // appended.
        if (command.canExecute()) {
            new CommandJob(editingDomain, command).schedule();
        }
    }

    private Color initialColor(List<DiagramElement> elements) {
        if (elements.size() != 1) {
            return null;
        }
        return ColorUtil2.colorOf(elements.get(0), getFeature());
    }

    @Evaluate
    public boolean isAvailable(DiagramViewer targetView) {
        List<DiagramElement> targetElements = SelectionUtil.elementsOf(targetView,
                Adapters2.ofType(DiagramElement.class)
                .andThen(PredicateAdapters.adapt(this::isColorable)));
        return !targetElements.isEmpty();
    }
    
    protected boolean isColorable(DiagramElement element) {
        // Mind-map elements are excluded unless they are also graphical shapes.
        if (element instanceof MMDiagramElement && !(element instanceof MMGraphicalShape)) {
            return false;
        }
        Command command = StyleCommandFactory.create(editingDomain, null, element, getFeature(), defaultColorUri);
        boolean isColorable = command.canExecute();
        // The probe command is disposed right away, since it only serves to test canExecute.
        command.dispose();
        return isColorable;
    }

    protected Object getFeature() {
        return ShapeFeature.Kind.COLOR;
    }
}
