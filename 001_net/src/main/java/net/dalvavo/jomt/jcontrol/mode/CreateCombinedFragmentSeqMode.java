/*
 * Combined fragment creation mode that gives new fragments the seq operator.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentSeqMode extends CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.SEQ_LITERAL;
	}

}
