/*
 * Groups property tabs. A namespace tab is always added, and a hyperlink tab follows it only when
 * FeatureFlags enables hyperlinks.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class PropertyTabGroup extends BehaviorBase {

    private static final long serialVersionUID = -6289407035712910587L;

    public PropertyTabGroup() {
        super();
        NamespacePropertyPanel namespacePanel = new NamespacePropertyPanel();
        addTab(namespacePanel);
        if(FeatureFlags.isHyperlinkEnabled()) {
            final HyperlinkPanel hyperlinkPanel = new HyperlinkPanel();
            addTab(hyperlinkPanel);
        }
    }
}
