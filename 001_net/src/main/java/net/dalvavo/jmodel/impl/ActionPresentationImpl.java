package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An action of an activity diagram: a rounded box.
 */
public class ActionPresentationImpl extends ExecutableNodePresentationImpl implements ActionPresentation {

    public ActionPresentationImpl() {
        this(JmodelPackageImpl.eClass("ActionPresentation"));
    }

    protected ActionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
