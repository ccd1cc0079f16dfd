/*
 * Sets the combined fragment operator to CRITICAL for the inherited creation flow.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentCriticalMode extends
		CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.CRITICAL_LITERAL;
	}

}
