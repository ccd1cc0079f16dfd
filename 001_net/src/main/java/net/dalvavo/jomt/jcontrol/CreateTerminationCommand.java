/*
 * Adds a termination, a destruction occurrence specification, to one lifeline of a sequence
 * diagram. The setters configure the command before execute runs. execute requires a sequence
 * diagram and a lifeline presentation and refuses a lifeline that is already covered by a
 * destruction occurrence. It then creates and names the occurrence, links the destruction
 * presentation to the lifeline presentation, and adds the occurrence with its presentation to the
 * diagram. Work may be wrapped in a transaction: invalid-operation and model errors are shown and
 * rolled back, while other exceptions are rolled back and rethrown to an outer report.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramElementAdder;
import common.InvalidOperationException;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;

import java.util.Iterator;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.DestructionOccurrenceSpecification;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateTerminationCommand extends AbstractCommand {
	private SequenceDestructionPresentation destructionPresentation;
	/**
	 * Package-visible; assigned through setLifelinePresentation.
	 */
	LifelinePresentation lifelinePresentation = null;
	private UMLDiagram diagram;
	private String label = null;
	/**
	 * Passed to the diagram view refresh after a successful commit.
	 */
	private boolean refreshFlag = false;

	public void setDestructionPresentation(SequenceDestructionPresentation destructionPresentation) {
		this.destructionPresentation = destructionPresentation;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDiagram(UMLDiagram diagram) {
		this.diagram = diagram;
	}

	public void setRefreshFlag(boolean refreshFlag) {
		this.refreshFlag = refreshFlag;
	}

	@Override
	public void execute() {
		// Fetched before the checks; the null check on it comes later, inside the try.
		ModelTransaction transaction = ProjectHolder.instance.getContext().transaction;

		// instanceof is false for null, so a missing diagram returns here too.
		if (!(diagram instanceof UMLSequenceDiagram))
			return;
		//Check termination
		if (lifelinePresentation == null)
			return;
		UMLSequenceDiagram dgmSeq = (UMLSequenceDiagram) diagram;
		Lifeline ll = lifelinePresentation.getLifeline();
		// A destruction fragment anywhere among the lifeline's covering fragments stops the
		// command before any transaction begins, so there is nothing to roll back.
		for (Iterator it = ll.getCoveredBys().iterator(); it.hasNext();) {
			InteractionFragment fragment = (InteractionFragment) it.next();
			if (fragment instanceof DestructionOccurrenceSpecification) {
				//We do not allow multiple terminations in a single lifeline.
				ErrorReporter.showMessage("uml", "termination_exists.message");
				return;
			}
		}

		try {
			// These checks run before beginTransaction, so an early return leaves no open
			// transaction.
			if (destructionPresentation == null || transaction == null || diagram == null)
				return;

			try {
				// useTransaction is declared outside this class; when false, the caller owns the
				// transaction boundaries.
				if (useTransaction)
					transaction.beginTransaction();
				DestructionOccurrenceSpecification destructionOccurrenceSpecification = DestructionFactory.create(ll);
				Facet facet = NameGenerator.facetFor(destructionOccurrenceSpecification);
				destructionOccurrenceSpecification.setName(NameGenerator.generateName(destructionOccurrenceSpecification,
						facet.getSymbolicName(),
						"uml.termination.label",
						MessageResources.getBundle().getString("uml.termination.label"),
						UMLPackage.Literals.NAMED_ELEMENT__NAME));

				// The presentation is linked to the lifeline before updateLifeline is called on
				// it.
				destructionPresentation.getLifelinePresentations().add(lifelinePresentation);
				lifelinePresentation.updateLifeline();

				DiagramElementAdder.add(destructionOccurrenceSpecification, destructionPresentation, dgmSeq);

				if (useTransaction) {
					transaction.commit();
				}
				if (AppContext.diagramView != null)
					AppContext.diagramView.refresh(refreshFlag);
			}
			catch (InvalidOperationException ex) {
				// The exception message is shown under the "uml" message group; the error is
				// rolled back and not rethrown.
				ErrorReporter.showMessage("uml", ex.getMessage());
				if (useTransaction) {
					transaction.abortTransaction();
				}
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
				if (useTransaction) {
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					transaction.abortTransaction();
				}
				// Rethrown after the rollback so the outer catch reports it.
				throw e;
			}

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void setLifelinePresentation(LifelinePresentation lifelinePresentation) {
		this.lifelinePresentation = lifelinePresentation;
	}
}
