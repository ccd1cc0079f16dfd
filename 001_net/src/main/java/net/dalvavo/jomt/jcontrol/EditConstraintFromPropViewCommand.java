/*
 * Base of the commands that reorder a constraint from the property view. execute takes the
 * constraint given to setConstraint or, failing that, the first one listed by the ConstraintPanel
 * selected in the property view, and uses its first constrained element as the target. Subclasses
 * supply moveConstraint, which runs inside one model transaction; after a commit the panel that
 * supplied the constraint is refreshed. Exceptions abort the transaction and are reported rather
 * than thrown to the caller.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.awt.Component;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import app.ui.property.ConstraintPanel;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;

public abstract class EditConstraintFromPropViewCommand extends AbstractCommand {
    /**
     * Set only by findSelectedConstraint; if the constraint came from setConstraint before any
     * lookup, it stays null and no refresh happens.
     */
    protected ConstraintPanel constraintPanel;
    /**
     * Once set, by setConstraint or the first lookup, it is kept for later executes of the same
     * instance.
     */
    Constraint constraint = null;

    @Override
    public void execute() {
        try {
            ModelTransaction transaction = ProjectHolder.project.getSession().transaction;
            if (constraint == null) {
                constraint = findSelectedConstraint();
            }
            if (constraint == null) {
                return;
            }
            
            // A constraint with no constrained elements gives null, and the command then does
            // nothing.
            Element contextElement = Iterables.getFirst(constraint.getConstrainedElements(), null);
            if (contextElement != null) {
                try {
                    transaction.beginTransaction();
                    moveConstraint(constraint, contextElement);
                    transaction.commitTransaction();
                    
                    // The refresh runs only after a successful commit.
                    refreshConstraint(constraint);
                } catch (ModelException e) {
                    ErrorReporter.report(e);
                    transaction.abortTransaction();
                } catch (Exception e) {
                    transaction.abortTransaction();
                    throw e;
                }
            }           
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    protected abstract void moveConstraint(Constraint param, Element target);

    /**
     * Reads the property view's selected component; only a ConstraintPanel with a non-empty list
     * yields a constraint, its first one, and that panel is remembered for refreshConstraint.
     */
    protected Constraint findSelectedConstraint() {
        Component selectedComponent = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
        if (selectedComponent instanceof ConstraintPanel) {
            constraintPanel = (ConstraintPanel) selectedComponent;
            List constraints = constraintPanel.getConstraints();
            if (constraints != null && !constraints.isEmpty()) {
                return (Constraint) constraints.get(0); 
            }   
        }
        return null;
    }
    
    protected void refreshConstraint(Constraint constraint) {
        if (constraintPanel != null) {
            constraintPanel.refreshConstraint(constraint);
        }
    }
    
    /**
     * Presets the constraint so execute skips the property-view lookup.
     */
    public void setConstraint(Constraint constraint) {
        this.constraint = constraint;
    }    
}
