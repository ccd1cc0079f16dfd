/*
 * Tab group for transitions and behaviors, with name, stereotype, entry/exit, internal-transition
 * and tagged-value tabs, plus a hyperlink tab when the flag is on. resolveTarget maps a Transition
 * to its source and a Behavior to its container, so the tabs edit the owning element. selectTabFor
 * picks the tab index from the element type.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Transition;

public class TransitionTabGroup extends ModelElementResolver {

	private static final long serialVersionUID = -5137721169223211980L;

	public TransitionTabGroup() {
		addTab(new NameOnlyPropertyView());
		addTab(new StereotypeTab());
		addTab(new StateEntryExitView());
		addTab(new InternalTransitionTab());
		addTab(new TaggedValuePanel());

		if(FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
	}

	@Override
	protected EObject resolveTarget(EObject element, EventObject e) {
		EObject resolved = super.resolveTarget(element, e);
		// A transition resolves to its source vertex, and any other type passes through unchanged.
		if ( resolved instanceof Transition t ) {
			return t.getSource();
		} 
		if( resolved instanceof Behavior b){
			return b.eContainer();
		}
			return resolved;
	}

	@Override
	public void selectTabFor(EObject element, EventObject e) {
		if ( element instanceof Transition ) {
			setSelectedIndex(3); // Internal Transition
		} else if(element instanceof Behavior) {
			setSelectedIndex(2); // State Entry/Exit
		} else if (hasBaseElement(element, e)){
			setSelectedIndex(1); // Stereotypes
		}
	}

}
