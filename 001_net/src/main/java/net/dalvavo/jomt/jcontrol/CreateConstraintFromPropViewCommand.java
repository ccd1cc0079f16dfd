/*
 * Creates a constraint on the element shown by the property view's current panel. After the
 * commit, the constraint is handed to that panel's presentation view when the view is a
 * ConstraintHolder.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jview.ConstraintHolder;
import shared.PresentationView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;

public class CreateConstraintFromPropViewCommand extends CreateConstraintCommand {
    @Override
    protected EObject getTarget() {
        return getViewTarget();
    }

    protected EObject getViewTarget() {
        return getPresentationView().getTarget();
    }

    private PresentationView getPresentationView() {
        return AppContext.EDITING
                .getFrame().getPropertyView().getCurrentPanel().getPresentationView();
    }

    @Override
    protected void onCreated(Constraint constraint) {
        PresentationView view = getPresentationView();
        // Other views are left untouched. A holder view is prepared before the constraint is added
        // to it.
        if (!(view instanceof ConstraintHolder)) {
            return;
        }
        view.prepare();
        ((ConstraintHolder) view).addConstraint(constraint);
    }

}
