package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

/**
 * This class is container panel that has tab panels about {@link Message}
 * in UML Communication Diagram.
 * 
 */
public class CommunicationViewContainer extends ModelElementResolver {

	private static final long serialVersionUID = -2640129844759337198L;

	/**
	 * The order of addTab fixes tab indexes; the stereotype tab is index 1.
	 */
	public CommunicationViewContainer() {
		addTab(new CommunicationMessageView());
		addTab(new StereotypeTab());
		addTab(new TaggedValuePanel());
	    if (FeatureFlags.isHyperlinkEnabled()) {
	        // The optional hyperlink tab comes last, so the flag never shifts the earlier indexes.
	        addTab(new HyperlinkPanel());
	    }
	}

	@Override
	public void onModelChange(EObject eObject, EventObject event) {
		if (hasBaseElement(eObject, event)) {
			// Switches to the stereotype tab when hasBaseElement holds for the change.
			setSelectedIndex(1);
		}
	}
}
