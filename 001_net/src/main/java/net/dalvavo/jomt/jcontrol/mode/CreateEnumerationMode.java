/*
 * Creates enumerations through the data type mode's flow, supplying an enumeration command, an
 * enumeration presentation and its own command name.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateEnumerationCommand;

public class CreateEnumerationMode extends CreateDataTypeMode {
    @Override
    protected CreateClassifierCommand createClassifierCommand() {
        return new CreateEnumerationCommand();
    }

    @Override
    protected LabelPresentation createPresentation() {
        // The new presentation goes through the shared classifier initialisation before the base
        // mode uses it.
        var presentation = JmodelFactory.INSTANCE.createEnumerationPresentation();
        ClassifierCreator.initClassifier(presentation);
        return presentation;
    }

    @Override
    protected String getCommandName() {
        return "CreateEnumeration";
    }
}
