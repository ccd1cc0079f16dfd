/*
 * Applies a new name to a UML named element, then carries it to one linked element: the message
 * whose signature is a renamed operation, the association behind an association instance, or a new
 * expression body for a constraint. The name must be null or a String, since every use casts it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.InstanceSpecificationUtil;
import app.ui.property.MessageListUtil;

import com.google.common.base.Strings;

import net.dalvavo.golf.control.Command2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.UMLFactory;

public class SetNamedElementNameCommand extends Command2 {

	private EObject element;
	private Object name;

	public SetNamedElementNameCommand(EObject element, Object name) {
		this.element = element;
		this.name = name;
	}

	@Override
	public void execute() {
		// The element must be a NamedElement. A null or empty name clears the name, and only when
		// one is set, rather than storing an empty string.
		NamedElement namedElement = (NamedElement) element;
		if (Strings.isNullOrEmpty((String) name)) {
			if (namedElement.isSetName()) {
				namedElement.unsetName();
			}
		} else {
			namedElement.setName((String) name);
		}
		
		// Keep related elements in sync with the new name
		if (element instanceof Operation) {
			Message operationMessage = MessageListUtil.findOperationMessage((Operation) element);
			if (operationMessage == null) {
				return;
			}
			// A message is renamed only when its signature is this very operation, and the raw
			// name is passed even when it was null or empty.
			if (operationMessage.getSignature().equals(element)) {
				operationMessage.setName((String) name);
			}
		} else if (element instanceof InstanceSpecification) {
			InstanceSpecification instance = (InstanceSpecification) element;
			if (InstanceSpecificationUtil.isAssociationInstance(instance)) {
				Association association = InstanceSpecificationUtil.getAssociation(instance);
				if (association != null) {
					association.setName((String) name);
				}
			}
		} else if (element instanceof Constraint) {
			Constraint constraint = (Constraint) element;
			// Each rename replaces the constraint's specification with a fresh opaque expression
			// whose only body is the name.
			OpaqueExpression expression = UMLFactory.eINSTANCE.createOpaqueExpression();
			expression.getBodies().add((String) name);
			
			constraint.setSpecification(expression);
		}
	}
}
