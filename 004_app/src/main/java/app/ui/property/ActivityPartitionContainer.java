/*
 * Builds the property tabs for an activity partition: the partition panel, then a hyperlink tab
 * only when the feature flag allows it.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class ActivityPartitionContainer extends ModelElementResolver {

	private static final long serialVersionUID = 74093730863664680L;
	
	public ActivityPartitionContainer() {
		addTab(new ActivityPartitionPanel());
		if (FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
		
	}

}
