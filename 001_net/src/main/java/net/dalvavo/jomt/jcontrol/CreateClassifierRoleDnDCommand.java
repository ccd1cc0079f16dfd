package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LifelineHelper;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.ModelSettings;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.LifelineUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;

public class CreateClassifierRoleDnDCommand  extends CreateModelPresentationCommand {

	protected boolean canExecute() {
		if (diagram instanceof UMLInteractionDiagram) {
			return true;
		}
		return false;
	}
	
	/**
	 * A dropped classifier maps to the lifeline that LifelineHelper.findLifeline gives for the
	 * interaction, with an empty name; anything else maps to null. The cast relies on
	 * canExecute limiting the diagram to interaction diagrams.
	 */
	protected Element asElement(EObject dropped) {
		if (!(dropped instanceof Classifier)) {
			return null;
		}
		UMLInteractionDiagram interactionDiagram = (UMLInteractionDiagram) diagram;
		Interaction interaction = interactionDiagram.getInteraction();
		Lifeline lifeLine = LifelineHelper.findLifeline(interaction, (Classifier) dropped, "");	
		return lifeLine;
	}
	
	/**
	 * Sequence diagrams get a lifeline presentation and communication diagrams an object
	 * presentation. Any other combination returns null, so nothing is placed.
	 */
	protected JomtPresentation createDefaultPresentation(UMLDiagram diagram, Element modelElement) {
		JomtPresentation presentation = null;
		if (modelElement instanceof Lifeline) {
			if (diagram instanceof UMLSequenceDiagram) {
				presentation = newLifelinePresentation();
			} else if (diagram instanceof UMLCommunicationDiagram) {
				presentation = newObjectPresentation();
				ModelSettings.setEnabled(true);
			}
		}
		if (presentation == null) {
			return null; // no support
		}
		// default depth: one less than the diagram's count
		presentation.setDepth(NodeFinder.countNodes(diagram) - 1);
		return presentation;
	}

	private JomtPresentation newLifelinePresentation() {
		LifelinePresentation lifelinePresentation = JmodelFactory.factory
				.createLifelinePresentation();
		// default, Width
		lifelinePresentation.setWidth(lifelinePresentation.getDefaultHeadWidth());
		// default, Height without Lifeline
		lifelinePresentation.setHeight(lifelinePresentation.getDefaultHeadHeight());
		// default, Lifeline height in Interaction
		lifelinePresentation.setLifelineLength(LifelineUtil.getLifelineHeight(diagram)); 

		ClassifierCreator.initObject(lifelinePresentation);
		return lifelinePresentation;
	}
	
	private JomtPresentation newObjectPresentation() {
		ObjectPresentation objectPresentation = JmodelFactory.factory
				.createObjectPresentation();
		// default, Width
		objectPresentation.setWidth(objectPresentation.getDefaultWidth());
		// default, Height
		objectPresentation.setHeight(objectPresentation.getDefaultHeight());
		return objectPresentation;
	}


	/*
	 * Calculate positions to drop Classifier-Role
	 */
	@Override
	protected void placePresentation(JomtPresentation presentation) {

		// dropLocation keeps advancing between calls, so several classifiers dropped in one
		// command line up at 150-point steps, e.g. x = 100, 250, 400.
		if (diagram instanceof UMLSequenceDiagram) {
			// Place 30 pt from the top
			dropLocation.y = 30;
			presentation.setPosition(dropLocation);
			// Move right 150 pt for next Classifier-Role to be dropped
			dropLocation.x += 150;
		} else {
			super.placePresentation(presentation);
		}
	}
}
