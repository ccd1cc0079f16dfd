/*
 * A property view for a named element with namespace-and-name, stereotype and tagged value tabs,
 * plus a hyperlink tab when supported. The tabs come from the overridable addTabs. A change that
 * hasBaseElement accepts selects index 1, the stereotype tab.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

public class NamedElementPropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = 5303473849619216509L;

	public NamedElementPropertyPane() {
		addTabs();
	}

	/**
	 * A subclass that overrides this decides the tab order, and therefore which tab index 1 in
	 * onChange selects.
	 */
	protected void addTabs() {

		addTab(new NamespaceNameTab());
		addTab(new StereotypeTab());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkSupported()) {
			addTab(new HyperlinkPanel());
		}
	}

	@Override
	public void onChange(EObject baseElement, EventObject event) {
		if (hasBaseElement(baseElement, event)) {
			setSelectedIndex(1);
		}
	}

}
