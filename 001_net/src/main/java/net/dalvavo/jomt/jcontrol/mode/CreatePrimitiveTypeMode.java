/*
 * Fits primitive types into the data type creation flow by supplying the primitive type command, a
 * primitive type presentation and the command name under which the inherited handling posts it.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PrimitiveTypePresentation;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreatePrimitiveTypeCommand;

public class CreatePrimitiveTypeMode extends CreateDataTypeMode {

	@Override
	protected CreateClassifierCommand createClassifierCommand() {
		return new CreatePrimitiveTypeCommand();
	}

	@Override
	protected LabelPresentation createPresentation() {
		PrimitiveTypePresentation presentation = JmodelFactory.INSTANCE.createPrimitiveTypePresentation();
		// The shared classifier initialisation runs before the presentation is handed back for
		// placement.
		ClassifierCreator.initClassifier(presentation);
		return presentation;
	}

	@Override
	protected String getCommandName() {
		return "CreatePrimitiveType";
	}

}
