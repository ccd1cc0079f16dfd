/*
 * Tabbed view for enumeration literals made of the base tabs, an EnumerationLiteralPanel and, when
 * the feature flag allows it, a hyperlink tab.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class EnumerationLiteralPropertyTab extends ElementTabbedPane {

    private static final long serialVersionUID = 2248172197981023494L;

    @Override
    public void selectTabFor(EObject target, EventObject event) {
        // With no base element, an EnumerationLiteral target selects index 11, and any other
        // target leaves the current selection unchanged.
        if (hasBaseElement(target, event)) {
            setSelectedIndex(1);
        } else if (target instanceof EnumerationLiteral) {
            setSelectedIndex(11);
        }
    }

    @Override
    protected void initTabs() {

        addBaseTabs();
        addTab(new EnumerationLiteralPanel());

        if (FeatureFlags.isHyperlinkAvailable()) {
            addTab(new HyperlinkPanel());
        }
    }

}
