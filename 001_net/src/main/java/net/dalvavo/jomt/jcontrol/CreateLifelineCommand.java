/*
 * Adds a lifeline to an interaction diagram. It reuses a preset lifeline or else locates or
 * creates one, makes it covered by the fragments of any given label presentations, binds and sizes
 * the presentation, places it above the interaction uses that cover it, and registers it. A
 * ModelRuleException restarts the work in a fresh transaction, for up to 100 attempts.
 * setOwnTransaction(false) shares the caller's transaction, and setCommitTransaction(false) defers
 * the commit. The view is refreshed once the loop ends.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.LifelineLocator;
import app.menu.handlers.MessageResources;
import app.ModelRuleException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateLifelineCommand extends AbstractCommand {

	protected Presentation presentation;
	protected UMLDiagram diagram;
	protected boolean updateView = false;
	private boolean ownTransaction = true;
	/**
	 * With this off, an owned transaction is begun but left open for the caller to commit.
	 */
	private boolean commitTransaction = true;
	/**
	 * Name passed to LifelineLocator; when it is null and a lifeline is found, the generated name
	 * is stored here and reused on later runs.
	 */
	protected String lifelineName = null;

	/**
	 * Preset lifeline; execute keeps any lifeline it finds in a local variable and never stores it
	 * here.
	 */
	protected Lifeline lifeline;
	private List<LabelPresentation> labelPresentations = new ArrayList<LabelPresentation>(0);

	public void setPresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	public void setDiagram(UMLDiagram diagram) {
		this.diagram = diagram;
	}

	public void setUpdateView(boolean updateView) {
		this.updateView = updateView;
	}

	public void setOwnTransaction(boolean ownTransaction) {
		this.ownTransaction = ownTransaction;
	}

	public void setCommitTransaction(boolean commitTransaction) {
		this.commitTransaction = commitTransaction;
	}

	@Override
	public void execute() {

		ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;
		if (presentation == null ||
				transaction == null ||
				diagram == null) {
			return;
		}

		// Allows 100 attempts: the post-decrement test runs the body with maxIteration from 99
		// down to 0, so a value of 0 inside marks the final attempt.
		int maxIteration = 100;
		while (maxIteration-- > 0) {
			try {
				if (ownTransaction) {
					transaction.beginTransaction();
				}
				Interaction interaction = getInteraction();
				Lifeline lifeline = getLifeline();
				if (lifeline == null) {
					lifeline = findOrCreateLifeline(interaction);
				}
				// Cover the fragments of the given label presentations
				for (LabelPresentation labelPresentation : labelPresentations) {
					// Adds each fragment to the lifeline's coveredBys once, skipping any already
					// there; every element must be an InteractionFragment or the cast fails.
					InteractionFragment interactionFragment = 
							(InteractionFragment)labelPresentation.getElement();
					if (!lifeline.getCoveredBys().contains(interactionFragment)) {
						lifeline.getCoveredBys().add(interactionFragment);
					}
				}
				
				DiagramElementAdder.add(lifeline, presentation, diagram);
				((RectPresentation) presentation).updateSize();
				updateDepth();
				// The presentation must be both a RectPresentation and a LabelPresentation for
				// these casts to succeed.
				resizeLabel((LabelPresentation) presentation);
				RelationshipRegistry.register(lifeline);
				if (ownTransaction && commitTransaction) {
					transaction.commit();
				}
				break;
			} catch (ModelRuleException e) {
				// retry in a fresh transaction
				transaction.abortTransaction();
				// The error is reported and flagged only on the last attempt; earlier rule
				// failures are retried silently.
				if (maxIteration == 0) {
					ErrorReporter.report(e);
					setStatus(1);
				}
				// For a shared transaction, the retry begins a new one here, because the loop head
				// only begins owned ones.
				if (!ownTransaction) {
					transaction.beginTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				setStatus(1);
				// Unlike a rule failure, this path ends the loop without retrying.
				transaction.abortTransaction();
				break;
			} catch (Exception e) {
				transaction.abortTransaction();
				ErrorReporter.report(e);
				setStatus(1);
				break;
			}
		}
		refreshView();
	}
	
	private Interaction getInteraction() {
		if (diagram instanceof UMLInteractionDiagram) {
			return ((UMLInteractionDiagram)diagram).getInteraction();
		} else {
			return null;
		}
	}
	protected void refreshView() {
		if(AppContext.viewRefresher != null) {
			AppContext.viewRefresher.refresh(updateView);
		}
	}

	protected Lifeline findOrCreateLifeline(Interaction interaction) {
		// Only when no name was given does a located lifeline get a generated name from the
		// classifier-role label, and that name is applied to the element it represents.
		Lifeline lifeline = LifelineLocator.locate(interaction, null, lifelineName);
		if (lifeline != null && lifelineName == null) {
			Facet facet = NameGenerator.getFacet(lifeline);
			String key = "uml.classifier_role.label";
			String value = MessageResources.getBundle().getString("uml.classifier_role.label");
			lifelineName = NameGenerator.generateName(lifeline, facet.getSymbolicName(), key, value, UMLPackage.Literals.NAMED_ELEMENT__NAME);
			lifeline.getRepresents().setName(lifelineName);
		}
		return lifeline;
	}

	public void setLifelineName(String lifelineName) {
		this.lifelineName = lifelineName;
	}

	protected void resizeLabel(LabelPresentation labelPresentation) {
		JomtDefaultSizeUtilities defaultSizeUtilities = getDefaultSizeUtilities(labelPresentation);
		// A configured custom size turns auto-size off and uses the custom width and height;
		// otherwise auto-size is turned on and the default size is applied.
		if (defaultSizeUtilities.hasCustomSize()) {
			// custom size is set
			labelPresentation.setAutoSize(false);
			labelPresentation.setWidth(defaultSizeUtilities.getCustomWidth());
			labelPresentation.setHeight(defaultSizeUtilities.getCustomHeight());
		} else {
			labelPresentation.setAutoSize(true);
			labelPresentation.applyDefaultSize();
		}
	}

	protected JomtDefaultSizeUtilities getDefaultSizeUtilities(LabelPresentation labelPresentation) {
		return PresentationUtil.getDefaultSizeUtilities(labelPresentation);
	}

	public Lifeline getLifeline() {
		return lifeline;
	}

	public void setLifeline(Lifeline lifeline) {
		this.lifeline = lifeline;
	}

	protected Classifier resolveClassifier(ModelTransaction transaction, Namespace namespace) {
		return null;
	}

	public void setLabelPresentations(List<LabelPresentation> labelPresentations) {
		this.labelPresentations = labelPresentations;
	}
	
	/**
	 * Sets the lifeline's depth to one more than the deepest interaction use covering it; uses at
	 * depths 2 and 5 give 6, and no uses gives 1.
	 */
	protected void updateDepth() {
		Lifeline lifeline = (Lifeline)presentation.getElement();
		@SuppressWarnings("unchecked")
		EList<InteractionFragment> coveredBys = lifeline.getCoveredBys();
		List<InteractionUsePresentation> list = new ArrayList<>();
		for (int i = 0; i < coveredBys.size(); i++) {
			InteractionFragment elem = coveredBys.get(i);
			if (!(elem instanceof InteractionUse use)) {
				continue;
			}
			// Takes the first presentation of each interaction use; a use with no presentation
			// makes get(0) throw.
			InteractionUsePresentation iup =
					(InteractionUsePresentation)ElementUtils.getPresentations(use).get(0);
			list.add(iup);
		}
		int maxDepth = maxDepth(list);
		((RectPresentation)presentation).setDepth(maxDepth + 1);
	}

	/**
	 * Starts at 0, so an empty list, or one with only negative depths, yields 0.
	 */
	private int maxDepth(List<InteractionUsePresentation> list) {
		int maxDepth = 0;
		for (int i = 0; i < list.size(); i++) {
			InteractionUsePresentation iup = list.get(i);
			int depth = iup.getDepth();
			if (maxDepth < depth) {
				maxDepth = depth;
			}
		}
		return maxDepth;
	}

}
