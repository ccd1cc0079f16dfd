/*
 * Tab container for messages, holding the base label tab, stereotypes, constraints and tagged
 * values. A hyperlink tab is added only when the hyperlink feature flag is on.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

/**
 * This class is container panel that has tab panels about {@link Message}.
 * 
 */
public class MessageViewContainer extends ModelElementResolver {

    private static final long serialVersionUID = 3918416790031602625L;
    
    public MessageViewContainer(){
        addTab(new MessageLabelView());
        addTab(new StereotypeTab());
        addTab(new ConstraintPanel());
        addTab(new TaggedValuePanel());
        if (FeatureFlags.isHyperlinkEnabled()) {
            addTab(new HyperlinkPanel());
        }
    }

	@Override
	public void onModelChange(EObject target, EventObject eventObject) {
		// When hasBaseElement is true, tab index 1, the stereotype tab, is selected.
		if (hasBaseElement(target, eventObject)) {
			setSelectedIndex(1);
		}
	}
}
