/*
 * Supplies the class diagram editor: the mode list from AbstractDiagramModes plus diagram drag and
 * drop when not embedded, with fixed toolbar and line-shape keys.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.DiagramDnDMode;
import net.dalvavo.jomt.jview.DiagramView;

public class ClassDiagramEditor extends AbstractDiagramModes {

    @Override
    protected List<Mode> createModes(DiagramView comp, boolean embedded) {
        List<Mode> modes = super.createModes(comp, embedded);
        if (!embedded) {
            // diagram drag and drop
            modes.add(new DiagramDnDMode());
        }
        return modes;
    }

    @Override
    protected String getToolbarId(Diagram diagram) {
        // The diagram argument is not consulted; every class diagram gets the same toolbar id.
        return "diagramview.modetoolbar.class_modetoolbar";
    }

    @Override
    protected String getLineShapeSelectedKey(Diagram diagram) {
        return "uml.class_diagram.line_shape.selected";
    }

}
