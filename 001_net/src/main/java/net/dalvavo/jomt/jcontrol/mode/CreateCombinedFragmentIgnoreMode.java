/*
 * Creates ignore fragments by setting the IGNORE operator and replacing the command with a
 * CreateConsiderIgnoreFragmentCommand.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jcontrol.CreateCombinedFragmentCommand;
import net.dalvavo.jomt.jcontrol.CreateConsiderIgnoreFragmentCommand;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentIgnoreMode extends CreateCombinedFragmentMode {

	@Override
	protected InteractionOperatorKind operatorKind() {
		return InteractionOperatorKind.IGNORE_LITERAL;
	}

	@Override
	protected CreateCombinedFragmentCommand createCommand(){
		return new CreateConsiderIgnoreFragmentCommand();
	}

}
