/*
 * Runs constraint creation inside a model transaction, retrying on invalid input. The target comes
 * from setTarget or from the subclass's getTarget, and ConstraintUtils builds the constraint with
 * the kind from getConstraintKind. onCreated runs only after the commit. The type "dgm" switches
 * on diagram mode, which also reveals the target's constraint compartment.
 */
package net.dalvavo.jomt.jcontrol;

import shared.ConstraintUtils;
import shared.InvalidInputException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.jutil.CompartmentUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;

public abstract class CreateConstraintCommand extends AbstractCommand {

    EObject target;
    boolean diagramMode = false;

    @Override
    public void setType(String type) {
        // The comparison ignores case, and "dgm" is consumed here without being passed to the
        // superclass.
        if ("dgm".equalsIgnoreCase(type)) {
            diagramMode = true;
        } else {
            super.setType(type);
        }
    }

    @Override
    public void execute() {
        ModelTransaction context = ProjectHolder.instance.getProject().transaction;
        // Loops only while InvalidInputException is thrown; every other path returns. A target
        // found once is kept in the field, so retries reuse it.
        do {
            if (target == null) {
                target = getTarget();
            }
            if (target == null) {
                // With no target there is nothing to create, and no transaction is started.
                return;
            }

            try {
                try {
                    context.beginTransaction();

                    Constraint constraint = createConstraint(context, target);
                    if (diagramMode) {
                        CompartmentUtil.showCompartmentIfNeeded(target, JmodelPackage.Literals.CONSTRAINT_COMPARTMENT);
                    }
                    context.commit();
                    // Runs after the commit, so the callback sees the constraint in the committed
                    // model.
                    onCreated(constraint);
                    return;
                } catch (InvalidInputException e) {
                    // abort this attempt and try again
                    context.abortTransaction();
               } catch (ModelException e) {
                    // Model errors are shown to the user and end the command without a retry.
                    ErrorReporter.report(e);
                    context.abortTransaction();
                    return;
                } catch (Exception e) {
                    context.abortTransaction();
                    // Other failures are rolled back and rethrown to the outer handler, which
                    // reports them and ends the command.
                    throw e;
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
                return;
            }
        } while (true);// retry after invalid input
    }

    protected abstract EObject getTarget();

    /**
     * @return the constraintKind
     */
    protected String getConstraintKind() {
        // This is the default kind passed to ConstraintUtils.create; subclasses can override it.
        return "constraint";
    }

    /**
     * This method is called after Constraint creation transaction is committed.
     */
    protected void onCreated(Constraint constraint) {
        // do nothing
    }

    public void setTarget(EObject target) {
        this.target = target;
    }

    /**
     * Creates the constraint on the target inside the current transaction.
     */
    public Constraint createConstraint(ModelTransaction context, EObject target) {
        return ConstraintUtils.create(target, getConstraintKind());
    }

}
