package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.DiagramElementResolver;
import app.ElementBounds;
import app.ElementCollector;
import app.ui.property.HitResult;

import java.awt.Rectangle;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorLogger;

public class SelectAllCommand extends Command2 {

    @Override
    public void execute() {
        try {
            DiagramEditor de = AppContext.diagramView.getCurrentDiagramEditor();
            if (de == null) {
                return;
            }
            selectAll(de);
            // updateSelection and repaint make the new selection visible.
            ModelWidget widget = de.getWidget();
            widget.updateSelection();
            widget.repaint();
        } catch (Exception e) {
            ErrorLogger.handleException(e);
        }
    }

    /**
     * Clears the selection of the view, so that no element stays selected. A null view does
     * nothing.
     */
    public static void reset(DiagramView view) {
        if (view == null) {
            return;
        }
        view.clearSelection();
    }

    /**
     * Selects every element inside the bounds of all diagram elements. A null editor does nothing.
     */
    public static void selectAll(DiagramEditor document) {
        if (document == null) return;
        Diagram diagram = document.getDiagram();
        Bounds box;
        // Non-UML diagrams collect and post-process their elements before bounds are computed; UML
        // diagrams compute bounds through DiagramElementResolver.
        if (!(diagram instanceof UMLDiagram)) {
            ElementCollector collector = new ElementCollector();
            ElementCollector postProcessedElements = collector.collect(diagram.getDiagramElements(), true);
            box = ElementBounds.computeBounds(postProcessedElements);
        } else {
            box = DiagramElementResolver.computeBounds(diagram.getDiagramElements(), true);
        }
        // With no elements the bounds are empty and nothing is selected.
        if (box.isEmpty()) {
            return;
        }
        // The minimum is floored and the maximum ceiled. For example, minX 10.7 and width 50.9 give
        // x 10 and width 52, so the rectangle ends at 62 and covers 61.6.
        int x = (int) Math.floor(box.getMinX());
        int y = (int) Math.floor(box.getMinY());
        int width = (int) Math.ceil(box.getMinX() + box.getWidth()) - x;
        int height = (int) Math.ceil(box.getMinY() + box.getHeight()) - y;
        // the flag is only raised while the whole area is being selected
        HitResult.selectAllMode = true;
        document.select(document.findElements(new Rectangle(x, y, width, height), 1));
        HitResult.selectAllMode = false;
    }
}
