/*
 * Supplies the communication diagram editor. Through CollaborationDiagramBase it gets
 * DefaultDiagramEditor's modes, appends collaboration drag and drop when not embedded, and returns
 * fixed toolbar and line-shape keys.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.CollaborationDiagramDnDMode;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Collaboration diagram editor.
 */
public class CollaborationDiagramEditor extends CollaborationDiagramBase {

    @Override
    protected List<Mode> createModes(final DiagramView comp, final boolean embedded) {
        final List<Mode> modes = super.createModes(comp, embedded);
        // Embedded views get only the list from DefaultDiagramEditor, which itself adds no default
        // modes when embedded.
        if (!embedded) {
            modes.add(new CollaborationDiagramDnDMode());
        }
        return modes;
    }

    @Override
    protected String getToolbarId(final Diagram diagram) {
        return "diagramview.modetoolbar.collaboration_modetoolbar";
    }

    @Override
    protected String getLineShapeSelectedKey(final Diagram diagram) {
        return "uml.collaboration_diagram.line_shape.selected";
    }

}
