/*
 * Moves the one selected attribute, operation or enumeration literal one place down among its
 * owner's members, inside a model transaction. execute reads the current diagram view's selection,
 * narrows it through findSelectedElement to a single UML element, and hands it to the ordering
 * helper that matches its kind. The transaction is opened only after the element is known to be a
 * feature or literal. An exception during the move aborts the transaction and is passed to the
 * error reporter. The move-up command reuses findSelectedElement and follows the same steps.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import support.AttributeOrdering;
import app.menu.handlers.DiagramElements;
import support.EnumerationLiteralOrdering;
import support.OperationOrdering;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Property;

public class DgmEditorMoveDownCommand extends AbstractCommand {
    @Override
    public void execute() {
        DiagramView dv = AppContext.EDITING.getCurrentView();
        ModelTransaction transaction = ProjectHolder.project.getSession().transaction;
        try {
            Element element = findSelectedElement(dv.getSelectedModels());

            // A null result, as from an empty or multiple selection, fails both instanceof tests,
            // so the command returns before any transaction is opened and nothing needs aborting.
            if (!(element instanceof Feature || element instanceof EnumerationLiteral)) {
                return;
            }

            transaction.beginTransaction();

            // Property is tested first because, as a Feature, it also passed the outer test; a
            // property with no namespace leaves the transaction to commit with no change.
            if (element instanceof Property) {
                Property p = (Property) element;
                if (p.getNamespace() != null) {
                    AttributeOrdering.moveDown((AttributeOwner) p.getNamespace(), p);
                }
            } else if (element instanceof Operation) {
                Operation p = (Operation) element;
                // The namespace is cast to OperationOwner; if that cast fails, the
                // ClassCastException reaches the general handler below, which aborts the
                // transaction.
                OperationOrdering.moveDown((OperationOwner) p.getNamespace(), p);
            } else if (element instanceof EnumerationLiteral) {
                EnumerationLiteralOrdering.moveDown((Enumeration) element.getOwner(), (EnumerationLiteral) element);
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

    /**
     * Returns the model element behind the selection only when exactly one diagram item is
     * selected and it maps to a UML Element; none, two or more, or a non-UML model give null.
     */
    protected Element findSelectedElement(Object[] selected) {
        if (selected.length != 1) {
            return null;
        }
        EObject model = DiagramElements.getModelElement(selected[0]);
        if (model instanceof Element) {
            return (Element) model;
        }
        return null;
    }
}
