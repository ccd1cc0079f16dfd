/*
 * Combined fragment creation mode that gives new fragments the opt operator.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentOptMode extends CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.OPT_LITERAL;
	}

}
