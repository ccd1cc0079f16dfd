/*
 * Builds an InteractionUse when a sequence diagram is dropped onto a sequence diagram. The dropped
 * diagram's interaction becomes the referenced one, the target diagram's interaction encloses it,
 * and the preset lifeline presentations supply the covered lifelines. The overrides create the
 * element and then its presentation.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateInteractionUseDnDCommand extends CreateModelPresentationCommand {

	private List<LifelinePresentation> lifelinePresentations = new ArrayList<>();

	public void setLifelinePresentations(List<LifelinePresentation> lifelinePresentations) {
		this.lifelinePresentations = lifelinePresentations;
	}

	@Override
	protected boolean isSequenceDiagram() {
		return diagram instanceof UMLSequenceDiagram;
	}

	@Override
	protected Element createInteractionUseElement(EObject elem) {
		// Any dropped object other than a sequence diagram yields null, so no element is made.
		if (! (elem instanceof UMLSequenceDiagram sequenceDiagram)) {
			return null;
		}
		// Assumes the target diagram is itself a sequence diagram, which is the case
		// isSequenceDiagram tests.
		Interaction enclosing = ((UMLSequenceDiagram)diagram).getInteraction();
		Interaction refersTo = sequenceDiagram.getInteraction();

		List<Lifeline> lifelines = collectLifelines();
		
		InteractionUse usage = UMLFactory.eINSTANCE.createInteractionUse();
		usage.setEnclosingInteraction(enclosing);
		usage.setRefersTo(refersTo);
		usage.getCovereds().addAll(lifelines);
		usage.setName(sequenceDiagram.getName());
		return usage;
	}

	@Override
	protected JomtPresentation createInteractionUsePresentation(UMLDiagram diagram, Element element) {
		if (! (element instanceof InteractionUse)) {
			return null;
		}
		InteractionUsePresentation result = JmodelFactory.factory.createInteractionUsePresentation();
		// The depth is one less than NodeFinder.count for the diagram; for example, a count of 3
		// gives depth 2.
		result.setDepth(NodeFinder.count(diagram) - 1);
		return result;
	}

	/**
	 * distinct drops repeats, so two presentations of the same lifeline add it to covereds only
	 * once.
	 */
	private List<Lifeline> collectLifelines() {
		return lifelinePresentations.stream()
				.map(ObjectPresentation::getLifeline)
				.distinct()
				.collect(Collectors.toList());
	}
	
}
