/*
 * Supplies the class command, a prepared class presentation and the command name to the
 * single-click placement flow of CreateClassifierMode.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassCommand;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;

/**
 * Create class.
 */
public class CreateClassMode extends CreateClassifierMode {

    /**
     * Returns CreateCommand for class.
     *
     */
    @Override
    protected CreateClassifierCommand createClassifierCommand() {
        return new CreateClassCommand();
    }

    /**
     * Returns Presentation for class.
     *
     */
    @Override
    protected LabelPresentation createPresentation() {
        ClassifierPresentation p = JmodelFactory.INSTANCE.createClassPresentation();
        // ClassifierCreator sets up the presentation before it is returned, so
        // CreateClassifierMode receives it ready to place.
        ClassifierCreator.initClassifier(p);
        return p;
    }

    /**
     * Returns the command name.
     *
     */
    @Override
    protected String getCommandName() {
        return "CreateClass";
    }
}
