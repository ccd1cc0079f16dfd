/*
 * Tab group for states, with the name, submachine, entry/exit and internal-transition tabs in that
 * order, and a hyperlink tab when the flag is on. resolveTarget maps a StateMachine to its first
 * submachine state. selectTabFor picks a tab index by model type.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Transition;

public class StateTabGroup extends ModelElementResolver {

	private static final long serialVersionUID = 3063090630271647194L;

	public StateTabGroup() {
		addTab(new NameOnlyPropertyView());
		addTab(new StateMachineTab());
		addTab(new StateEntryExitView());
		addTab(new InternalTransitionTab());

		if(FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
	}

	@Override
	protected EObject resolveTarget(EObject element, EventObject e) {
		EObject resolved = super.resolveTarget(element, e);
		if (resolved instanceof StateMachine sm){
			// Uses index 0, so the machine must have at least one submachine state. get(0) on an
			// empty list throws.
			resolved = (EObject) sm.getSubmachineStates().get(0);
		}
		return resolved;
	}

	public void selectTabFor(EObject model) {
		if ( model instanceof Transition ) {
			// The indices follow the addTab order above: 1 is StateMachineTab and 3 is
			// InternalTransitionTab.
			setSelectedIndex(3);
		} else if ( model instanceof StateMachine ) {
			setSelectedIndex(1); // StateMachine
		} else if ( model instanceof Behavior ) {
			setSelectedIndex(3);
		} else if ( model instanceof Stereotype ) {
			setSelectedIndex(2);
		}
	}
}
