/*
 * A model folder presentation whose refresh calls the inherited updateLabel, which drops any label
 * set apart so the model's name shows again and refits when autoFit is on.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ModelPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A model folder.
 */
public class ModelPresentationImpl extends PackagePresentationImpl implements ModelPresentation {

    public ModelPresentationImpl() {
        this(JmodelPackageImpl.eClass("ModelPresentation"));
    }

    protected ModelPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void refresh() {
        updateLabel();
    }
}
