/*
 * Builds the property tabs for an action: action, stereotype and tagged-value tabs, plus a
 * hyperlink tab only when the feature flag is on. When a model change concerns a base element, it
 * selects the tab at index 1.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

public class ActionPropertyTabs extends ModelElementResolver {
    private static final long serialVersionUID = 5851456152813240163L;

    public ActionPropertyTabs() {
        addPropertyTab(new ActionTab());
        addPropertyTab(new StereotypeTab());
        addPropertyTab(new TaggedValuePanel());
        if (FeatureFlags.isFeatureEnabled()) {
            addPropertyTab(new HyperlinkPanel());
        }
    }

    @Override
    public void onModelChanged(EObject eobj, EventObject e) {
        if (hasBaseElement(eobj, e)) {
            setSelectedIndex(1);
        }
    }
}
