/*
 * Tabbed view for enumeration literals: a NamedElementPanel name tab, plus a hyperlink tab when
 * the feature flag is on; createNamePanel returns a fresh NamedElementPanel.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class EnumerationLiteralTab extends ModelElementResolver {

    private static final long serialVersionUID = 3810772399195320018L;

    public EnumerationLiteralTab() {
        addTab(new NamedElementPanel());

        if (FeatureFlags.isHyperlinkAvailable()) {
            addTab(new HyperlinkPanel());
        }
    }

    protected BaseViewFactory createNamePanel() {
        return new NamedElementPanel();
    }
}
