/*
 * Creates a duration constraint from two message ends of a drawn relation: it is made an owned
 * rule of the first message's interaction, named "d" when no name was given, constrains the first
 * message and then the second, and is added to the diagram with the relation presentation. When
 * either end is not a message it returns null and creates nothing.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramElementAdder;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jcontrol.CreateRelationCommand;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.DurationConstraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateDurationConstraintCommand extends CreateRelationCommand {
	
	protected Element createElement(ModelTransaction tx) {
		if (!(sourcePresentation.getModel() instanceof Message) ||
		    !(targetPresentation.getModel() instanceof Message)) {
			return null;
		}
		
		Message firstMsg = (Message)sourcePresentation.getModel();
		Message secondMsg = (Message)targetPresentation.getModel();
		relationPresentation.setSource(sourcePresentation);
		relationPresentation.setTarget(targetPresentation);
		
		Interaction interaction = firstMsg.getInteraction();
		Constraint constraint = interaction.createOwnedRule(name, UMLFactory.eINSTANCE.createDurationConstraint().eClass());
		if ((name == null) || name.equals("")) {
			name = "d";
		}
		constraint.setName(name);

		// Firstly set Message(first), then set Message(second)
		EList constrainedList = constraint.getConstrainedElements();
		constrainedList.add((Element)firstMsg);
		constrainedList.add((Element)secondMsg);
		
		DurationConstraint durationConstraint = (DurationConstraint)constraint;
		durationConstraint.getFirstEvents().add(true);  //firstMsg
		durationConstraint.getFirstEvents().add(false); //secondMsg
	    
	    DiagramElementAdder.add(constraint, relationPresentation, diagram);  
	    return constraint;
	}
}
