/*
 * Sets the combined fragment operator to ASSERT for the inherited creation flow.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentAssertMode extends
		CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.ASSERT_LITERAL;
	}

}
