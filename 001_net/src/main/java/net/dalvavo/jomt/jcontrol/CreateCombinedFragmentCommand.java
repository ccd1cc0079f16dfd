/*
 * Creates a combined fragment in the diagram's interaction and gathers the selected presentations
 * into its first operand. execute makes a single attempt, inside a transaction only when the
 * inherited transactional flag is set. It creates the fragment with the chosen operator and adds
 * its presentation. It covers selected lifelines, moves selected fragments and messages into the
 * fragment, attaches enclosing fragments, re-lays out sequence diagrams and registers the
 * fragment. Failures abort, set status 1 and are shown or reported, with no retry on conflict.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.InteractionFactoryHelper;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.ModelConflictException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;
import app.menu.handlers.SequenceDiagramLayout;

import java.util.List;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.InteractionOperatorKind;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * 
 * Creates a combined fragment and attaches the selected presentations to its first operand.
 *
 */
public class CreateCombinedFragmentCommand extends CreateInteractionFragmentCommand {

	/**
	 * Must be set through setCombinedPresentation; execute returns early while it is null.
	 */
	private CombinedFragmentPresentation combinedPresentation;
	/**
	 * Operator for the new fragment; ALT unless setOperatorKind changes it.
	 */
	private InteractionOperatorKind operatorKind = InteractionOperatorKind.ALT_LITERAL;

	/**
	 * Stores the presentation both as the inherited label presentation and locally, so superclass
	 * code and execute see the same object.
	 */
	public void setCombinedPresentation(CombinedFragmentPresentation presentation) {
		super.setLabelPresentation(presentation);
		combinedPresentation = presentation;
	}

	/**
	 * Unexpected exceptions are rethrown after the abort, so the outer catch sets status 1 again
	 * and reports them. The early returns leave the status unchanged.
	 */
	@Override
	public void execute() {
		try {
			ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;
			if (combinedPresentation == null || transaction == null || diagram == null) {
				return;
			}
			if (hasDestructionBelowThreshold()) {
				ErrorReporter.showMessage("uml", "combinedfragment_cannot_below_termination.message");
				return;
			}

			try {
				if(transactional)
				{
					transaction.beginTransaction();
				}

				// The cast assumes an interaction diagram; any other type throws here and goes
				// through the generic catches.
				UMLInteractionDiagram interactionDiagram = (UMLInteractionDiagram) diagram;
				CombinedFragment fragment = InteractionFactoryHelper.createFragment(interactionDiagram.getInteraction(),
						getCombinedFragmentType(), operatorKind);

				// The fragment and its presentation exist before attachPresentations, which moves
				// content into the fragment's first operand.
				DiagramElementAdder.add(fragment, combinedPresentation, diagram);
				attachPresentations(fragment);

				// - if it in an Enclosing for fragment on sequence diagram, attach it.
				attachEnclosingFragments();
				// Only sequence diagrams are re-laid out, after all attachments, so the layout
				// sees the final containment.
				if (interactionDiagram instanceof UMLSequenceDiagram) {
					SequenceDiagramLayout.arrange((UMLSequenceDiagram) interactionDiagram);
				}
				
				RelationshipRegistry.register(fragment);
				if(transactional)
				{
					transaction.commit();
				}
				// Refresh uses the inherited silent flag and is reached only on the successful
				// path.
				if (AppContext.view != null) {
					AppContext.view.refresh(silent);
				}
			} catch (ModelConflictException e) {
				// Conflicts are shown as a message rather than reported, and are not retried.
				ErrorReporter.showMessage("uml", e.getMessage());
				setStatus(1);
				if(transactional)
				{
					transaction.abortTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				setStatus(1);
				if(transactional)
				{
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				setStatus(1);
				if(transactional)
				{
					transaction.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			setStatus(1);
			ErrorReporter.report(e);
		}
	}

	protected EClass getCombinedFragmentType() {
		return UMLPackage.eINSTANCE.getCombinedFragment();
	}

	/**
	 * Handles each selected presentation in turn. An interaction fragment is moved into the first
	 * operand, and a lifeline is marked as covered by the new fragment and resized. A message is
	 * moved unless it already sits in a different combined fragment. Presentations of other kinds
	 * are ignored.
	 */
	private void attachPresentations(CombinedFragment combinedFragment) {
		for (Presentation presentation : presentations) {
			if (presentation.getModelElement() instanceof InteractionFragment) {
				// attach if the fragment type
				InteractionFragment fragment = (InteractionFragment) presentation.getModelElement();
				// get(0) throws if the new fragment has no operands, and that exception ends in
				// the generic catch.
				fragment.setEnclosingOperand(combinedFragment.getOperands().get(0));

			} else if (presentation instanceof LifelinePresentation) {
				LifelinePresentation lifeline = (LifelinePresentation) presentation;
				lifeline.getLifeline().getCoveredBys().add(combinedFragment);
				lifeline.resize();
			} else if (presentation instanceof SequenceMessagePresentation) {
				Message message = (Message) presentation.getModelElement();
				CombinedFragment enclosedFragment = findEnclosingCombinedFragment(message);
				// A message already inside a combined fragment is moved only when that fragment is
				// this command's enclosing fragment. Otherwise it stays where it is, so fragments
				// do not overlap.
				if (enclosedFragment != null) {
					if (getEnclosingFragment() != null && getEnclosingFragment().getModelElement() == enclosedFragment) {
						addMessageToOperand(combinedFragment, message);
					} else {
						// ignore to avoid Nested
					}
				} else {
					addMessageToOperand(combinedFragment, message);
				}
			}
		}
	}

	/**
	 * Moves the fragments that MessageFragmentUtil collects for the message into the first
	 * operand.
	 */
	private void addMessageToOperand(CombinedFragment combinedFragment, Message message) {
		List<InteractionFragment> interactionFragments = MessageFragmentUtil.collectFragments(message);
		InteractionOperand operandContainer = combinedFragment.getOperands().get(0);
		operandContainer.getFragments().addAll(interactionFragments);
	}

	/**
	 * Collects the operands enclosing the message's send and receive occurrences in an
	 * identity-unique list, so a shared operand counts once. If both ends lie in operand X, or
	 * only one end is a MessageOccurrenceSpecification in X, the result is X's owner. Ends in two
	 * different operands give a size of 2 and null.
	 */
	private CombinedFragment findEnclosingCombinedFragment(Message message) {
		List<InteractionOperand> coveringOperands = new UniqueEList.FastCompare<InteractionOperand>(2);
		if (message.getSendEvent() instanceof MessageOccurrenceSpecification) {
			MessageOccurrenceSpecification spec = (MessageOccurrenceSpecification) message.getSendEvent();
			coveringOperands.add(spec.getEnclosingOperand());
		}
		if (message.getReceiveEvent() instanceof MessageOccurrenceSpecification) {
			MessageOccurrenceSpecification spec = (MessageOccurrenceSpecification) message.getReceiveEvent();
			coveringOperands.add(spec.getEnclosingOperand());
		}
		if (coveringOperands.size() == 1 && coveringOperands.get(0) != null) {
			Element owner = coveringOperands.get(0).getOwner();
			return (CombinedFragment) owner;

		}
		return null;
	}

	public void setOperatorKind(InteractionOperatorKind operatorKind) {
		this.operatorKind  = operatorKind;
	}
}
