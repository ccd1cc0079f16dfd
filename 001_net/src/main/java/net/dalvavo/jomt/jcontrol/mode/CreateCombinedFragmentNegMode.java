/*
 * Combined fragment creation mode that gives new fragments the neg operator.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentNegMode extends CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.NEG_LITERAL;
	}

	
}
