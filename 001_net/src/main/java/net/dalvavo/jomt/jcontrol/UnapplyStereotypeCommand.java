/*
 * Removes stereotypes from a UML element inside one model transaction. The element and the
 * stereotypes come from the setters or, when left null, from the findElement and findStereotypes
 * hooks that subclasses implement. Only stereotypes currently applied to the element are
 * unapplied, and every exception ends in ErrorReporter.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Stereotype;

public abstract class UnapplyStereotypeCommand extends AbstractCommand {
    List<Stereotype> stereotypes;
    protected Element element;

    @Override
    public void execute() {
        try {
            final ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            // Each lookup runs only for a value that was not preset, and its result stays in the
            // field for later runs of the same instance.
            if (element == null) {
                element = findElement();
            }
            if (stereotypes == null) {
                stereotypes = findStereotypes();
            }
            // A missing element, an element with no applicable stereotypes, or an empty stereotype
            // list ends the command before any transaction begins.
            if (element == null
                    || element.getApplicableStereotypes().isEmpty()) {
                return;
            }
            if (stereotypes == null || stereotypes.isEmpty()) {
                return;
            }
            Stereotype applicableStereotype = element
                    .getApplicableStereotypes().get(0);
            if (!stereotypes.contains(applicableStereotype)) {
                // no action taken
            }
            try {
                transaction.beginTransaction();
                for (Stereotype stereotype : stereotypes) {
                    if (isStereotypeApplied(stereotype)) {
                        element.unapplyStereotype(stereotype);
                    }
                }
                transaction.endTransaction();
            } catch (ModelException ex) {
                ErrorReporter.report(ex);
                transaction.abortTransaction();
            } catch (Exception ex) {
                transaction.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    protected boolean isStereotypeApplied(Stereotype stereotype) {
        return element.getAppliedStereotypes().contains(stereotype);
    }

    protected abstract Element findElement();

    protected abstract List<Stereotype> findStereotypes();

    public void setStereotypes(List<Stereotype> stereotypes) {
        this.stereotypes = stereotypes;
    }

    public void setElement(NamedElement element) {
        this.element = element;
    }

}
