/*
 * Adds one interaction operand to a combined fragment inside the session's model transaction, then
 * refreshes the fragment's layout and grows the enclosing combined fragments to fit. The fragment
 * comes from setOperandFragment or, if that was not called, from findOperand, which subclasses
 * override to read a selection. Operators that allow a single operand are refused once an operand
 * exists. Model errors are reported and abort the transaction, and other exceptions abort it and
 * are then reported by the outer handler.
 */
package net.dalvavo.jomt.jcontrol;

import app.InteractionOperandEditor;
import app.InteractionOperatorRules;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.CombinedFragment;

/**
 * Adds an interaction operand to a combined fragment.
 */

public class CreateInteractionOperandCommand extends AbstractCommand {

	/**
	 * Cached across calls, so once a fragment is found, a later execute reuses it without calling
	 * findOperand again.
	 */
	private CombinedFragment operandFragment;

	@Override
	public void execute() {
		
		ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;

		// find the combined fragment
		if (operandFragment == null) {
			operandFragment = findOperand();
		}
		if (operandFragment == null) {
			return;
		}

		try {
			try {
				// This check runs before beginTransaction, so the early return leaves no open
				// transaction to abort.
				if (InteractionOperatorRules.isSingleOperand(operandFragment.getInteractionOperator())
						&& !operandFragment.getOperands().isEmpty()) {
					ErrorReporter.showMessage("uml", "one_operand_only.message");
					return;
				}
				if (ownTransaction) {
					transaction.beginTransaction();
				}
				InteractionOperandEditor.addOperand(operandFragment);

				// get the fragment presentation of the combined fragment,
				// then update the enclosing combined fragments
				updateEnclosingFragments();

				if (ownTransaction) {
					transaction.commit();
				}
			} catch (ModelException modelException) {
				ErrorReporter.report(modelException);
				if (ownTransaction) {
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				if (ownTransaction) {
					transaction.abortTransaction();
				}
				throw e;
			}
		} catch (Exception exception) {
			ErrorReporter.report(exception);
		}
	}

	protected CombinedFragment findOperand() {
		return operandFragment;
	}

	/**
	 * Sets the combined fragment to add an operand to.
	 * @param operandFragment
	 */
	public void setOperandFragment(CombinedFragment operandFragment) {
		this.operandFragment = operandFragment;
	}

	private void updateEnclosingFragments() {
		// Expects the fragment to have at least one presentation; an empty list makes get(0)
		// throw, which aborts the transaction through the generic catch.
		CombinedFragmentPresentation fragmentPresentation = (CombinedFragmentPresentation)ElementUtils.getPresentations(operandFragment).get(0);
		fragmentPresentation.refreshLayout();
		SetEnclosingCombinedFragmentsCommand setEnclosing =
				new SetEnclosingCombinedFragmentsCommand();
		setEnclosing.setFragmentPresentation(fragmentPresentation);
		setEnclosing.adjustEnclosingBounds(fragmentPresentation);
	}
	
}
