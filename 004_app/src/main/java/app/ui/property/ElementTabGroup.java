/*
 * Builds a tab group holding the name tab, plus a hyperlink tab when the hyperlink feature flag is
 * on.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class ElementTabGroup extends ModelElementResolver {

	private static final long serialVersionUID = -8960563356470626683L;
	
	public ElementTabGroup() {
		addTab(new NameTab3());

		if(FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
	}

}
