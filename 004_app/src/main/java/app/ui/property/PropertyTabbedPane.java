/*
 * Builds the property view from a fixed sequence of panels, adding the hyperlink panel only when
 * its feature flag is on, and on a change concerning the base element selects index 2, the
 * position of the third panel added, StereotypeTab.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

public class PropertyTabbedPane extends ModelElementResolver {

    private static final long serialVersionUID = 8425212280542997344L;

    public PropertyTabbedPane() {
        addPanel(new NamePanel());
        addPanel(new CallBehaviorPanel());
        addPanel(new StereotypeTab());
        addPanel(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkEnabled()) {
            addPanel(new HyperlinkPanel());
        }
    }

    /**
     * Switches to the stereotype tab when the change concerns the base element.
     */
	@Override
    public void onChange(EObject notifier, EventObject event) {
        if (hasBaseElement(notifier, event)) {
            setSelectedIndex(2);
        }
    }
}
