/*
 * Creates the link element through CommunicationLinkFactory from the diagram's interaction and the
 * two endpoint lifelines.
 */
package net.dalvavo.jomt.jcontrol;

import app.CommunicationLinkFactory;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.UMLCommunicationDiagram;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Creates a link between two lifelines of a communication diagram.<p>
 * 
 */
public class CreateLinkCommand extends CreateRelationCommand {

	@Override
	protected Element createElement(ModelTransaction transaction) {
		// The casts require a communication diagram and a lifeline element on both the source and
		// the target presentation.
		return CommunicationLinkFactory.createLink(
				((UMLCommunicationDiagram)diagram).getInteraction(), 
				(Lifeline)sourcePresentation.getElement(), 
				(Lifeline)targetPresentation.getElement(), 
				name);
	}
	
}
