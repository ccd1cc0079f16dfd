/*
 * Tabbed view with name, stereotype and tagged-value tabs in that order, followed by a hyperlink
 * tab only when the feature flag allows it.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class FullPropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 443685161420366105L;

    public FullPropertyTab() {
        addTab(new FullNamePanel());
        addTab(new StereotypeTab());
        addTab(new TaggedValuePanel());

        if (FeatureFlags.isHyperlinkAvailable()) {
            addTab(new HyperlinkPanel());
        }

    }
}
