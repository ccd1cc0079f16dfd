/*
 * A property view for an interaction use. It holds the interaction use tab and, when hyperlinks
 * are supported, a hyperlink tab as well. Both constructors build the same tabs through addTabs,
 * and the element-taking constructor first passes the element to the superclass.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.uml2.uml.Element;

public class InteractionUsePropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = -3755295357065317725L;

	public InteractionUsePropertyPane() {
		addTabs();
	}

	/**
	 * This constructor adds the same tabs as the no-argument constructor.
	 */
	public InteractionUsePropertyPane(Element element) {
		super(element);
		addTabs();
	}

	protected void addTabs() {
		addTab(new InteractionUseTab());
		if (FeatureFlags.isHyperlinkSupported()) {
			addTab(new HyperlinkPanel());
		}
	}
}
