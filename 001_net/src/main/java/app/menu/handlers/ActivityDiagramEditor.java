/*
 * Builds the activity diagram editor. It takes the mode list from DefaultDiagramEditor and,
 * outside embedded use, appends a partition resize mode and an activity drag-and-drop mode. It
 * also names the activity toolbar and line-shape setting.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.ActivityDiagramDnDMode;
import net.dalvavo.jomt.jcontrol.mode.ResizeActivityPartitionMode;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Activity diagram editor.
 */
public class ActivityDiagramEditor extends DefaultDiagramEditor {

    @Override
    protected List<Mode> createModes(final DiagramView comp, final boolean embedded) {
        final List<Mode> modes = super.createModes(comp, embedded);
        // Embedded editors keep only the inherited list. Otherwise both extra modes land after all
        // the default modes in list order.
        if (!embedded) {
            modes.add(new ResizeActivityPartitionMode());
            modes.add(new ActivityDiagramDnDMode());
        }
        return modes;
    }

    @Override
    protected String getToolbarId(final Diagram diagram) {
        return "diagramview.modetoolbar.activitygraph_modetoolbar";
    }

    @Override
    protected String getLineShapeSelectedKey(final Diagram diagram) {
        return "uml.activity_diagram.line_shape.selected";
    }

}
