/*
 * Fills in the interface parts of classifier creation: the command object, the command name, and a
 * classifier presentation whose kind is getClassifierKind and whose fill colour is the palette
 * entry keyed by interfaceKind.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateInterfaceCommand;
import net.dalvavo.jomt.jutil.ColorPalette;

public class CreateInterfaceMode extends CreateClassifierMode {

    /**
     * Palette key for the fill colour.
     */
    private static final String interfaceKind = "interface";
    private static final String commandName = "CreateInterface";

    @Override
    protected CreateClassifierCommand createClassifierCommand() {
        return new CreateInterfaceCommand();
    }

    @Override
    protected LabelPresentation createPresentation() {
        ClassifierPresentation lpre = JmodelFactory.instance.createClassifierPresentation();
        lpre.setClassifierKind(getClassifierKind());
        lpre.setFillColor(ColorPalette.getInstance().getColor(interfaceKind));
        // Runs after kind and colour are set on the presentation.
        ClassifierCreator.initClassifier(lpre);

        diagramPane.getDiagram();

        return lpre;
    }

    /**
     * Passed to setClassifierKind in createPresentation; a subclass can override it to change the
     * kind.
     */
    protected int getClassifierKind() {
        return 1;
    }

    @Override
    protected String getCommandName() {
        return commandName;
    }

}
