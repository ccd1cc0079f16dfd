/*
 * Extends the namespace panel for activity diagrams by disabling the frame-visibility control
 * whenever the diagram holds an activity parameter node presentation.
 */
package app.ui.property;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;

public class ActivityDiagramTab extends NamespacePropertyPanel {
    private static final long serialVersionUID = 4403946396221808162L;

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // Skipped when that control was never built; otherwise it is enabled only if no
        // presentation matches.
        if (frameVisibility != null) {
            boolean enabled = !((Diagram) target).getPresentations().stream()
                    .anyMatch(ActivityParameterNodePresentation.class::isInstance);
            frameVisibility.getComponent().setEnabled(enabled);
        }
    }

}
