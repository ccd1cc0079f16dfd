/*
 * Creates an InteractionUse fragment in the diagram's interaction, binds it to the preset
 * presentation, makes it cover every lifeline among the inherited presentations, and attaches it
 * to the enclosing fragments, all in one transaction. If a destruction lies below the threshold,
 * the command is refused with a message before the transaction starts. Rule violations show their
 * message, model errors are reported, and unexpected exceptions abort and are reported by the
 * outer catch; each failure sets status 1.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.MessageResources;
import app.ModelRuleException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateInteractionUseCommand extends CreateInteractionFragmentCommand {

	private InteractionUsePresentation usePresentation;

	/**
	 * Also registers the presentation as the superclass's label presentation, so both fields must
	 * be set through this method.
	 */
	public void setUsePresentation(InteractionUsePresentation usePresentation) {
		super.setLabelPresentation(usePresentation);
		this.usePresentation = usePresentation;
	}

	@Override
	public void execute() {
		try {
			ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;

			if (usePresentation == null || 
					transaction == null ||
					diagram == null) {
				return;
			}
			if (hasDestructionBelowThreshold()) {
				ErrorReporter.showMessage("uml", "interactionuse_cannot_below_termination.message");
				return;
			}
			try {
				if (ownTransaction) {
					transaction.beginTransaction();
				}
				// The cast assumes an interaction diagram; otherwise the ClassCastException aborts
				// the transaction in the generic catch.
				InteractionUse use = createInteractionUse(
						((UMLInteractionDiagram)diagram).getInteraction());
				DiagramElementAdder.add(use, usePresentation, diagram);
				addCovereds(use);
				attachEnclosingFragments();
				((RectPresentation)usePresentation).updateSize();
				RelationshipRegistry.register(use);

				if (ownTransaction) {
					transaction.commit();
				}
				if (AppContext.viewRefresher != null) {
					AppContext.viewRefresher.refresh(silent);
				}
			} catch (ModelRuleException e) {
				ErrorReporter.showMessage("uml", e.getMessage());
				setStatus(1);
				if (ownTransaction) {
					transaction.abortTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				setStatus(1);
				if (ownTransaction) {
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				setStatus(1);
				if (ownTransaction) {
					transaction.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			setStatus(1);
		}
	}

	/**
	 * Only LifelinePresentation entries of the inherited presentations list add covered lifelines;
	 * all other entries are skipped.
	 */
	private void addCovereds(InteractionUse use) {
		for (Presentation p : presentations) {
			if (!(p instanceof LifelinePresentation)) {
				continue;
			}
			Lifeline lifeline = ((LifelinePresentation)p).getLifeline();
			use.getCovereds().add(lifeline);
		}
	}
	/**
	 * The fragment is named from the localized interaction-use label and typed by the
	 * InteractionUse EClass, which is what makes the cast to InteractionUse hold.
	 */
	private InteractionUse createInteractionUse(
			Interaction interaction) {
		return (InteractionUse)interaction.createFragment(
				MessageResources.getBundle().getString("uml.interaction_use.label"), 
				UMLFactory.eINSTANCE.createInteractionUse().eClass());
	}
}
