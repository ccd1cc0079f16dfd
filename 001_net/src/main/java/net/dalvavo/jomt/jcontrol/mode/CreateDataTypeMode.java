/*
 * Supplies CreateClassifierMode with a CreateDataTypeCommand, a DataTypePresentation prepared by
 * ClassifierCreator.initClassifier, and the command name "CreateDataType".
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.DataTypePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateDataTypeCommand;

public class CreateDataTypeMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createClassifierCommand() {
        return new CreateDataTypeCommand();
    }

    @Override
    protected LabelPresentation createPresentation() {
        // Each call builds a new presentation, so no two placements share one.
        DataTypePresentation presentation = JmodelFactory.INSTANCE.createDataTypePresentation();
        ClassifierCreator.initClassifier(presentation);
        return presentation;
    }

    @Override
    protected String getCommandName() {
        return "CreateDataType";
    }

}
