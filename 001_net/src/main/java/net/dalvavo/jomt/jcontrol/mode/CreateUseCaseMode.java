/*
 * Specializes classifier creation for use cases. It supplies a CreateUseCaseCommand, a use-case
 * presentation sized to its own default width and height, and the "CreateUseCase" command name.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateUseCaseCommand;

public class CreateUseCaseMode extends CreateClassifierMode {

	@Override
	protected CreateClassifierCommand createClassifierCommand() {
		return new CreateUseCaseCommand();
	}

	@Override
	protected LabelPresentation createPresentation() {
		UseCasePresentation node = JmodelFactory.instance.createUseCasePresentation();
		node.setWidth(node.getDefaultWidth());
		node.setHeight(node.getDefaultHeight());
		return node;
	}

	@Override
	protected String getCommandName() {
		return "CreateUseCase";
	}

	@Override
	protected boolean acceptsRect(DiagramElement diagramElement) {
		if (diagramElement instanceof PackagePresentation) {
			return true;
		}
		return false;
	}
}
