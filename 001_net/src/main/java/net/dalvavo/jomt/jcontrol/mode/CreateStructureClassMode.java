/*
 * Class-diagram creation mode that only replaces the presentation factory: it builds a classifier
 * presentation, initialises it through ClassifierCreator and sets display style 1 before the
 * inherited flow uses it.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;

/**
 * クラス図に複合構造を作成する
 * 
 */
public class CreateStructureClassMode extends CreateClassMode
{

    @Override
    protected LabelPresentation createPresentation()
    {
        ClassifierPresentation view = JmodelFactory.eINSTANCE
                .createClassifierPresentation();
        ClassifierCreator.initClassifier(view);
        view.setDisplayStyle(1);
        return view;
    }

}
