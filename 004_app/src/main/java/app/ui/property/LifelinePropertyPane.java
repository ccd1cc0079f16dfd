/*
 * A property view for a lifeline with base, stereotype and tagged value tabs, plus a hyperlink tab
 * when that feature flag is on.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class LifelinePropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = 4875225616638075777L;

	public LifelinePropertyPane() {
		addTab(new LifelineTab());
		addTab(new StereotypeTab());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkSupported()) {
			addTab(new HyperlinkPanel());
		}
	}

}
