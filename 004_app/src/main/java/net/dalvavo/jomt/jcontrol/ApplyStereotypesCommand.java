/*
 * Call setTarget and setStereotypes before execute, which reads the current project's transaction
 * and runs both passes inside it. A model error is reported and the transaction aborted; any other
 * error also aborts it and is reported by the outer handler, so nothing is thrown out of execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Makes the stereotypes applied to an element the given ones, in one transaction: applied
 * stereotypes missing from the list are unapplied, listed ones not applied yet are applied. Null
 * entries and stereotypes the element cannot take are skipped.
 */
public class ApplyStereotypesCommand extends AbstractCommand {

    private Element target;

    private List<Stereotype> stereotypes = new ArrayList<Stereotype>();

    @Override
    public void execute() {
        try {
            if (target == null) {
                return;
            }
            final ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            try {
                transaction.beginTransaction();
                // The applied list is copied so that unapplying while looping does not change the
                // list being walked.
                for (Stereotype applied : new ArrayList<Stereotype>(target.getAppliedStereotypes())) {
                    if (!stereotypes.contains(applied)) {
                        target.unapplyStereotype(applied);
                    }
                }
                // Example: applied {A, B} and list {B, C} gives A unapplied, B left as is, and C
                // applied only if the element can take it.
                for (Stereotype stereotype : stereotypes) {
                    if (stereotype != null && target.isStereotypeApplicable(stereotype)
                            && !target.isStereotypeApplied(stereotype)) {
                        target.applyStereotype(stereotype);
                    }
                }
                transaction.endTransaction();
            } catch (ModelException ex) {
                ErrorReporter.report(ex);
                // Aborting undoes any stereotypes already unapplied or applied in this run.
                transaction.abortTransaction();
            } catch (Exception ex) {
                transaction.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void setTarget(Element target) {
        this.target = target;
    }

    public void setStereotypes(List<Stereotype> stereotypes) {
        // The list is copied, so later changes to the caller's list do not alter what execute
        // applies. A null or empty list makes execute unapply every stereotype.
        this.stereotypes = stereotypes == null ? new ArrayList<Stereotype>() : new ArrayList<Stereotype>(stereotypes);
    }
}
