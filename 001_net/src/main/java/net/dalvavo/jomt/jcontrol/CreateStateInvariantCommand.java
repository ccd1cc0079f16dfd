/*
 * Creates a UML state invariant on the lifelines held in presentations and adds it to the
 * interaction diagram through labelPresentation2. The caller sets the label presentation first,
 * then calls execute. execute checks its inputs and refuses to place the invariant below a
 * lifeline destruction. It then creates the fragment and names its constraint after it, covers the
 * lifelines, adds and sizes the presentation, and commits. The transaction is begun, committed and
 * aborted only when ownTransaction is true, so an enclosing command can own it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import core.ConstraintNamer;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.Objects;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.StateInvariant;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateStateInvariantCommand extends CreateInteractionFragmentCommand {

	/**
	 * Second reference to the label presentation, kept in step with the superclass copy by
	 * setLabelPresentation; execute reads only this field.
	 */
	protected LabelPresentation labelPresentation2;

	@Override
	public void setLabelPresentation(LabelPresentation labelPresentation) {
		super.setLabelPresentation(labelPresentation);
		this.labelPresentation2 = labelPresentation;
	}

	@Override
	public void execute() {
		ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
		// The first presentation must be a LifelinePresentation; its lifeline is used only in the
		// null guard below.
		Lifeline lifeline = (Lifeline) ((LifelinePresentation) presentations.get(0)).getModelElement();
		if (labelPresentation2 == null || transaction == null || diagram == null || lifeline == null) {
			return;
		}
		if (hasDestructionBelowThreshold()) {
			ErrorReporter.showMessage("uml",
					"stateinvariant_cannot_below_termination.message");
			return;
		}
		try {
			if (ownTransaction) {
				transaction.beginTransaction();
			}
			UMLInteractionDiagram d = (UMLInteractionDiagram) diagram;
			StateInvariant stateInvariant = createStateInvariant(d.getInteraction());
			// The invariant's constraint is created unnamed and then named after the state
			// invariant, or "" when that name is null.
			ConstraintNamer.setName(stateInvariant.createInvariant(null), Objects.toString(stateInvariant.getName(), ""));
			addCoveredLifelines(stateInvariant);

			DiagramElementAdder.add(stateInvariant, labelPresentation2, diagram);

			((RectPresentation) labelPresentation2).initializeRect();
			RelationshipRegistry.register(stateInvariant);

			JomtDefaultSizeUtilities utils = PresentationUtil.getDefaultSizeUtilities(labelPresentation2);
			// Both branches leave auto-resize off: the else branch switches it on only long enough
			// for resize to fit the label.
			if (utils.hasFixedSize()) {
				labelPresentation2.setAutoResize(false);
				labelPresentation2.setWidth(utils.getDefaultWidth());
				labelPresentation2.setHeight(utils.getDefaultHeight());
			} else {
				labelPresentation2.setAutoResize(true);
				labelPresentation2.resize();
				labelPresentation2.setAutoResize(false);
			}
			if (ownTransaction) {
				transaction.commit();
			}
			if (AppContext.viewer != null) {
				AppContext.viewer.refresh(silent);
			}
		} catch (ModelException e) {
			ErrorReporter.reportError(e);
			if (ownTransaction) {
				transaction.abortTransaction();
			}
		} catch (Exception e) {
			if (ownTransaction) {
				transaction.abortTransaction();
			}
			ErrorReporter.reportError(e);
		} finally {
		}
	}

	private void addCoveredLifelines(StateInvariant stateInvariant) {
		for (Presentation px : presentations) {
			if (px instanceof LifelinePresentation) {
				LifelinePresentation pres = (LifelinePresentation) px;
				Lifeline lifeline = pres.getLifeline();
				stateInvariant.getCovereds().add(lifeline);
			}
		}
	}

	private StateInvariant createStateInvariant(Interaction interaction) {
		StateInvariant stateInvariant;
		stateInvariant = (StateInvariant) interaction.createFragment(MessageResources.getBundle().getString("uml.StateInvariant.label"),
				UMLFactory.eINSTANCE.createStateInvariant().eClass());
		return stateInvariant;
	}

}
