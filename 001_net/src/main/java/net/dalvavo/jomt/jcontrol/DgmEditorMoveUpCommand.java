/*
 * Moves the one selected attribute, operation or enumeration literal one place up among its
 * owner's members. It extends the move-down command only to reuse findSelectedElement, and repeats
 * that command's execute step for step with moveUp calls, so the same early return, single
 * transaction and abort-on-failure rules apply.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import support.AttributeOrdering;
import support.EnumerationLiteralOrdering;
import support.OperationOrdering;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Property;

public class DgmEditorMoveUpCommand extends DgmEditorMoveDownCommand {
    @Override
    public void execute() {
        DiagramView dv = AppContext.EDITING.getCurrentView();
        ModelTransaction transaction = ProjectHolder.project.getSession().transaction;
        try {
            Element element = findSelectedElement(dv.getSelectedModels());

            // Returns before the transaction opens when the selection is not exactly one feature
            // or enumeration literal.
            if (!(element instanceof Feature || element instanceof EnumerationLiteral)) {
                return;
            }

            transaction.beginTransaction();

            if (element instanceof Property) {
                Property p = (Property) element;
                // A property with no namespace commits an empty transaction instead of moving.
                if (p.getNamespace() != null) {
                    AttributeOrdering.moveUp((AttributeOwner) p.getNamespace(), p);
                }
            } else if (element instanceof Operation) {
                Operation p = (Operation) element;
                // A failed cast of the namespace to OperationOwner is caught by the general
                // handler, which aborts.
                OperationOrdering.moveUp((OperationOwner) p.getNamespace(), p);
            } else if (element instanceof EnumerationLiteral) {
                EnumerationLiteralOrdering.moveUp((Enumeration) element.getOwner(), (EnumerationLiteral) element);
            }

            transaction.commitTransaction();
        } catch (ModelException me) {
            ErrorReporter.report(me);
            transaction.abortTransaction();
        } catch (Exception e) {
            transaction.abortTransaction();
            ErrorReporter.report(e);
        }
    }
}
