/*
 * Tab container for activity diagrams that uses ActivityDiagramTab as its base view. It checks the
 * activity-diagram dimension support setting at construction and before each refresh is passed to
 * the base class.
 */
package app.ui.property;

import java.util.EventObject;

public class ActivityDiagramTabs extends BehaviorContainer {
    private static final long serialVersionUID = -4018035909995676992L;

    public ActivityDiagramTabs() {
        refreshDimensionSupport();
    }

    @Override
    protected BaseViewFactory createBaseView() {
        return new ActivityDiagramTab();
    }

    @Override
    public void refresh(EventObject e) {
        refreshDimensionSupport();
        super.refresh(e);
    }

    public void refreshDimensionSupport() {
        if (!ConfigHolder.config
                .getBoolean("jude.activityDiagram.dimention.support")) {
            return;
        }
    }

}
