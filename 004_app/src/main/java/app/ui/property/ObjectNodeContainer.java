/*
 * Builds an object node tab container: its panel, a stereotype tab, and a hyperlink panel when
 * that feature flag is on.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

public class ObjectNodeContainer extends ModelElementResolver {

	private static final long serialVersionUID = 4282303968150312581L;

	public ObjectNodeContainer() {
		addTab(createObjectNodePanel());
        addTab(new StereotypeTab());
        if(FeatureFlags.isHyperlinkEnabled()) {
        	addTab(new HyperlinkPanel());
        }
	}

	/**
	 * Overridable factory; it runs from the constructor, so an override runs before its subclass's
	 * fields are initialized.
	 */
	protected ObjectNodePanel createObjectNodePanel() {
		return new ObjectNodePanel();
	}
}
