/*
 * Tabbed view for packages with a namespace panel, followed by a hyperlink tab only when the
 * feature flag allows it.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class PackagePropertyTab extends BehaviorBase {

    private static final long serialVersionUID = -6700591239328012687L;

    public PackagePropertyTab() {
        addTab(new NamespacePropertyPanel());

        if (FeatureFlags.isHyperlinkAvailable()) {
            addTab(new HyperlinkPanel());
        }
    }
}
