/*
 * Combined fragment creation mode that gives new fragments the par operator.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentParMode extends CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.PAR_LITERAL;
	}

}
