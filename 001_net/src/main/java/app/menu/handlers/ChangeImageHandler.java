/*
 * Enables the change-image command only when exactly one graphical shape is selected and that
 * shape supports images. Running it executes an interactive change-image command directly instead
 * of dispatching it through the command manager.
 */
package app.menu.handlers;

import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.jomt.jcontrol.ChangeImageCommand;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = {
        GraphicalShapeTarget.class
})
@MenuCommand(id = "common.ChangeImage", category = "edit.change_image")
@MenuItem(
        label = "%Diagram_changeImage_label",
        tooltip = "%Diagram_changeImage_tooltip",
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/image.png",
        order = 3000)
public class ChangeImageHandler {
    @Execute
    public void execute() {
        final ChangeImageCommand command = new ChangeImageCommand();
        command.setInteractive(true);
        command.execute();
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        // The range 1 to 1 requires a single selected shape, so selecting two image-capable shapes
        // leaves the command disabled.
        return !SelectionUtil.getSelectionInRange(currentDiagram,
                1, 1,
                Adapters2.ofType(GraphicalShape.class)
                        .andThen(PredicateAdapters.of(ShapeChecks::supportsImage))).isEmpty();
    }
}
