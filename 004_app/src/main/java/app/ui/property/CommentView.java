/*
 * Assembles the property-view tabs for a comment: its body, stereotypes and tagged values, plus
 * hyperlinks when the hyperlink feature flag is on.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

public class CommentView extends ModelElementResolver {

    private static final long serialVersionUID = 1561974540137359857L;

    public CommentView() {
        super();
        initTabs();
    }

    protected void initTabs() {
        addTab(new CommentBodyTab());
        addTab(new StereotypeTab());
        addTab(new TaggedValuePanel());
        if (FeatureFlags.isHyperlinkEnabled()) {
            addTab(new HyperlinkPanel());
        }
    }

    @Override
    public void selectTab(EObject object, EventObject event) {
        if (hasBaseElement(object, event)) {
            // Index 1 is the StereotypeTab, the second tab added by initTabs; any other object
            // keeps the current tab.
            setSelectedIndex(1);
        }
    }
}
