/*
 * Deletes chosen operands from a combined fragment while keeping their contained fragments: each
 * deleted operand's fragments move to the nearest surviving operand before the operand is removed
 * through RelationshipRegistry. setOperands must be called first; it stores the list and a
 * separate copy that findAdjacentOperand consults to skip operands that are also being deleted.
 * The owner of the first operand is taken as the combined fragment for the whole-selection check.
 * The work runs inside the project transaction when the inherited transactional flag is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.InteractionOperand;

public class DeleteInteractionOperandCommand extends AbstractCommand {
    /**
     * Operands to delete; null or empty makes execute do nothing.
     */
    protected List<InteractionOperand> operands;
    /**
     * Snapshot of the selection taken in setOperands, used to recognise which neighbours are also
     * being deleted while removals happen.
     */
    protected ArrayList<InteractionOperand> copiedOperands;

    @Override
    public void execute() {
        if (operands == null || operands.isEmpty()) {
            return;
        }
        CombinedFragment combFrag = (CombinedFragment) operands.get(0).getOwner();
        // Refuses to delete every operand of the fragment and shows a message instead, so at least
        // one operand survives to receive the fragments. Example: selecting both operands of a
        // two-operand fragment stops here.
        if (operands.containsAll(combFrag.getOperands())) {
            ErrorReporter.showMessage("uml", "one_operand_at_least.message");
            return;
        }
        try {
            ModelTransaction transaction = 
                ProjectHolder.current.getProject().transaction;
            try {
                if (transactional) {
                    transaction.beginTransaction();
                }
                // Iterates over an array copy, so removals made during the loop cannot disturb the
                // iteration.
                for (Object operand : operands.toArray()) {
                    InteractionOperand op = (InteractionOperand) operand;
                    InteractionOperand adjacent = findAdjacentOperand(op);
                    if (adjacent != null) {
                        // Moves the contained fragments before removal so they end up in the
                        // surviving neighbour rather than in the removed operand.
                        adjacent.getFragments().addAll(op.getFragments());
                    }
                    RelationshipRegistry.removeElement(op);
                }
                if (transactional) {
                    transaction.commit();
                }
            } catch (ModelException modelException) {
                ErrorReporter.reportError(modelException);
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (Exception e) {
                if (transactional) {
                    transaction.abortTransaction();
                }
                // Non-model exceptions are rethrown after the abort and reported by the outer
                // catch.
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }
    public void setOperands(List<InteractionOperand> operands) {
        this.operands = operands;
        // The copy keeps the original selection even if the caller's list changes later.
        this.copiedOperands = new ArrayList<InteractionOperand>(operands);
    }
    // Searches upward first, then downward, for an operand that is not being deleted.
    private InteractionOperand findAdjacentOperand(InteractionOperand operand) {
        CombinedFragment combFrag = (CombinedFragment) operand.getOwner();
        InteractionOperand adjacent = null;
        List<InteractionOperand> operands = combFrag.getOperands();
        int index = operands.indexOf(operand);
        boolean downward = false;
        // Example: with operands A, B and C and only B deleted, index 1 steps up to A, which is
        // not in copiedOperands, so A is returned. With only A deleted, index 0 cannot step up, so
        // the search turns downward and returns B.
        while (index < operands.size()) {
            if (index != 0 && !downward) {
                if (!downward) {
                    index--;
                    InteractionOperand next = operands.get(index);
                    if (!copiedOperands.contains(next)) {
                        return next;
                    }
                }
                // After stepping up it loops again; once index reaches 0 the search turns downward
                // and never turns back.
                continue;
            }
            downward = true;
            index++;
            InteractionOperand next = operands.get(index);
            if (!copiedOperands.contains(next)) {
                return next;
            }
            if (index == operands.size() - 1) {
                adjacent = null;
            }
        }
        return adjacent;
    }
}
