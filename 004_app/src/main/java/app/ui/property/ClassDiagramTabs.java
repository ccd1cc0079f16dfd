/*
 * Assembles the class diagram tabs in order: namespace properties, then a hyperlink tab only when
 * the feature flag is on, then the initial-visibility tab.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class ClassDiagramTabs extends BehaviorBase {
    private static final long serialVersionUID = -1614828667724815656L;

    public ClassDiagramTabs() {
        addPropertyTab(new NamespacePropertyPanel());
        if (FeatureFlags.isFeatureEnabled()) {
            addPropertyTab(new HyperlinkPanel());
        }
        addPropertyTab(new ClassDiagramVisibilityTab());
    }
}
