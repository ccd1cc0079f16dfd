package net.dalvavo.jmodel.constraints;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

/**
 * The constraint on presentations listed in java.validation beside this class: a presentation
 * must show a model element that can be found.
 */
public class JModelConstraints extends AbstractModelConstraint {

    @Override
    public IStatus validate(IValidationContext ctx) {
        EObject target = ctx.getTarget();
        if (target instanceof Presentation) {
            EObject model = ((Presentation) target).getModel();
            if (model != null && (model.eIsProxy() || model.eResource() == null)) {
                return ctx.createFailureStatus(target.eClass().getName());
            }
        }
        return ctx.createSuccessStatus();
    }
}
