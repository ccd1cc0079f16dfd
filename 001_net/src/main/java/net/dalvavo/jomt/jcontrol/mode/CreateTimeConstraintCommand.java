/*
 * Adds a UML time constraint to a sequence message and shows it on the diagram. execute needs both
 * the message and the constraint presentation, refuses a message that already has a time
 * constraint, and turns a null or empty name into "t". Inside an optional transaction it registers
 * the presentation and creates a TimeConstraint owned rule on the message's interaction that
 * constrains the message. It then adds the presentation to the message's diagram and places and
 * attaches it at the message. Model errors are reported and roll the transaction back.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import common.ModelValidationException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * 時間制約追加コマンド
 * 
 *
 */
public class CreateTimeConstraintCommand extends AbstractCommand {

    private SequenceMessagePresentation message;
    private TimeConstraintPresentation timeConstraint;
    /**
     * Passed to AppContext.onElementCreated after a successful creation.
     */
    private boolean shiftPressed;
    private String name;

    @Override
    public void execute() {

        // Without both inputs, the command returns without reporting anything.
        if (message == null || timeConstraint == null) {
            return;
        }

        // 既に時間制約がある場合はエラー
        if (this.hasTimeConstraint(message)) {
            ErrorReporter.showMessage("uml", "has_time_constraint_already.message");
            return;
        }

        // The default is written back to the field, so the name stays "t" on a later execute.
        if (name == null || name.equals("")) {
            name = "t";
        }

        ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;

        try {
            try {
                // The transaction is begun, ended and aborted only when the inherited
                // transactional flag is set.
                if (transactional) {
                    transaction.beginTransaction();
                }

                transaction.register(timeConstraint);
                Message umlMessage = message
                        .getMessageModel();

                // createOwnedRule receives the TimeConstraint EClass so the new owned rule is a
                // TimeConstraint; the extra instance only supplies that EClass.
                Constraint umlConstraint = umlMessage.getInteraction().createOwnedRule(name,
                        UMLFactory.eINSTANCE.createTimeConstraint().eClass());
                umlConstraint.getConstrainedElements().add(umlMessage);

                DiagramElementAdder.add(umlConstraint, timeConstraint,
                        message.getOwnerDiagram());

                timeConstraint.setLocation(message.getLocation());
                // For example, a message at depth 4 gives the constraint depth 3.
                timeConstraint.setDepth(message.getDepth() - 1);
                timeConstraint.attachTo(message);

                if (transactional) {
                    transaction.endTransaction();
                }

                // AppContext.instance may be null, and then the notification is skipped.
                if (AppContext.instance != null)
                {
                    AppContext.instance.onElementCreated(shiftPressed);
                }

            } catch (ModelValidationException ex) {
                // Validation errors show their message text and abort. Golf ModelExceptions go to
                // showError and abort. Any other exception aborts and is rethrown to the outer
                // catch, which reports it through showError.
                ErrorReporter.showMessage("uml", ex.getMessage());
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (net.dalvavo.golf.model.ModelException e) {
                ErrorReporter.showError(e);
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (Exception e1) {

                // 不明なエラーはきちんと例外にあげる
                if (transactional) {
                    transaction.abortTransaction();
                }
                throw e1;
            }
        } catch (Exception e) {
            ErrorReporter.showError(e);
        }

    }

    /**
     * True when the message presentation already references a time constraint.
     */
    private boolean hasTimeConstraint(SequenceMessagePresentation message) {
        if (message.getTimeConstraint() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param message を設定します。
     */
    public void setMessage(SequenceMessagePresentation message) {
        this.message = message;
    }

    /**
     * @param shiftPressed を設定します。
     */
    public void setShiftPressed(boolean shiftPressed) {
        this.shiftPressed = shiftPressed;
    }

    /**
     * @param timeConstraint を設定します。
     */
    public void setTimeConstraint(TimeConstraintPresentation timeConstraint) {
        this.timeConstraint = timeConstraint;
    }

    /**
     * @param name 制約の名前
     */
    public void setName(String name) {
        this.name = name;
    }

}
