/*
 * Creates an InstanceSpecification that stands for a link between the two instance specifications
 * behind the source and target presentations. createElement builds it in the package chosen by
 * getOwnerPackage, stores it in resultElement, and passes it to AssociationFinder.link once with
 * each end. The owner is the nearest package of the source model or, failing that, the first Model
 * found in the diagram's facet.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AssociationFinder;

import java.util.Iterator;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.project.NameGenerator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateLinkObjectCommand extends CreateRelationCommand {
	private final UMLPackage umlPackage = UMLPackage.eINSTANCE;
	private final EClass instanceSpecificationClass = umlPackage.getInstanceSpecification();
	
	@Override
	protected Element createElement(ModelTransaction context) {
		InstanceSpecification result = createInstanceSpecification();
		this.resultElement = result;
		// Both casts assume the source and target presentations hold InstanceSpecification models,
		// or a ClassCastException follows.
		AssociationFinder.link(result, (InstanceSpecification)sourcePresentation.getModel());
		AssociationFinder.link(result, (InstanceSpecification)targetPresentation.getModel());
		return resultElement;
	}

	private InstanceSpecification createInstanceSpecification() {
		org.eclipse.uml2.uml.Package owner = getOwnerPackage();
		// The element is created without a name, and the EClass argument makes it an
		// InstanceSpecification.
		EObject result = owner.createPackagedElement(null, instanceSpecificationClass);
		return (InstanceSpecification) result;
	}

	private org.eclipse.uml2.uml.Package getOwnerPackage() {
		EObject parent = sourcePresentation.getModel();
		if (parent instanceof Element) {
			org.eclipse.uml2.uml.Package pkg = ((Element) parent).getNearestPackage();
			if (pkg != null) {
				return pkg;
			}
		}
		// Fallback when the source model is not an Element or has no nearest package; if the facet
		// holds no Model, null is returned.
		Iterator itr = NameGenerator.findInstances(NameGenerator.getFacet(diagram), Model.class);
		return itr.hasNext() ? (org.eclipse.uml2.uml.Package)itr.next() : null;
	}

}
