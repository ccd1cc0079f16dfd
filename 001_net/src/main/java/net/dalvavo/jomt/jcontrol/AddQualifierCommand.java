package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Property;

/**
 * Adds a new, untyped qualifier to an association end. The end is given by a subclass through
 * getTargetProperty; by default it is the owner of the qualifier chosen in the qualifier box.
 * The qualifier is named "qualifier" with the lowest number no other qualifier of the end uses.
 */
public class AddQualifierCommand extends AbstractCommand {

    private static final String QUALIFIER_NAME = "qualifier";

    @Override
    public void execute() {
        try {
            Property target = getTargetProperty();
            if (target == null) {
                return;
            }
            final ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            try {
                transaction.beginTransaction();
                target.createQualifier(newQualifierName(target), null);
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

    /** The association end that gets the qualifier; null adds nothing. */
    protected Property getTargetProperty() {
        Property qualifier = getQualifierFromBox();
        if (qualifier != null && qualifier.getOwner() instanceof Property) {
            return (Property) qualifier.getOwner();
        }
        return null;
    }

    /** The qualifier selected in the qualifier box of an association end; none by default. */
    protected Property getQualifierFromBox() {
        return null;
    }

    private static String newQualifierName(Property end) {
        int i = end.getQualifiers().size();
        while (end.getQualifier(QUALIFIER_NAME + i, null) != null) {
            i++;
        }
        return QUALIFIER_NAME + i;
    }
}
