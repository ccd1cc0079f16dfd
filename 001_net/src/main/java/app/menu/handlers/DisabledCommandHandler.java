/*
 * Registers one evaluation handler for four line and relationship commands and always reports them
 * as not applicable, so they stay disabled whatever the diagram or selection.
 */
package app.menu.handlers;

import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.e4.core.di.annotations.Evaluate;

/**
 * Commands that are always disabled in mindmap.
 */
@Handler(commands = {
        "common.SetLineShape",
        "common.SetLinePath",
        "common.ShowHiddenRelationship",
        "common.ShowRelatedElements",
})
public class DisabledCommandHandler {
    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        return false;
    }
}
