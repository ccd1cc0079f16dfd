/*
 * Creates include relations between use cases. It fills in the CreateDependencyMode hooks: which
 * start element is allowed, when a pair is valid, the invalid-message key, the presentation, the
 * command and the command name.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jcontrol.CreateIncludeCommand;
import net.dalvavo.jomt.jcontrol.CreateRelationCommand;

public class CreateIncludeMode extends CreateDependencyMode {
	@Override
	protected boolean isValid() {
		// Valid only when both ends are use-case presentations of different model elements, so
		// linking a use case to itself is rejected.
		if (presentations[0] instanceof UseCasePresentation
				&& presentations[1] instanceof UseCasePresentation
				&& presentations[0].getModel() != presentations[1].getModel()) {
			return true;
		}
		return false;
	}

	@Override
	protected String getInvalidMessageKey() {
		return "invalid_include.message";
	}

	@Override
	protected BinaryRelationPresentation createPresentation() {
		return JmodelFactory.INSTANCE.createIncludePresentation();
	}

	@Override
	protected CreateRelationCommand createCommand() {
		return new CreateIncludeCommand();
	}

	@Override
	protected String getCommandName() {
		return "CreateInclude";
	}

	@Override
	public boolean canStartAt(JomtPresentation p) {
		// Drawing may start only on a use case.
		if (p instanceof UseCasePresentation) {
			return true;
		}
		return false;
	}

}
