/*
 * Creates a class diagram for an element picked in the project browser. It accepts only
 * classifiers and packages that the inherited check also allows, and it uses the model root as the
 * default namespace.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * command to create new class diagram.
 * This assumes that element is selected in the project browser.
 *
 */
public class CreateClassDiagramFromPrjCommand extends
		CreateUMLDiagramFromPrjCommand {

	@Override
	protected boolean isOwnerObject(Object target) {
		// The inherited owner check must pass before the type is narrowed to classifiers and
		// packages.
		if (!super.isOwnerObject(target)) {
			return false;
		}

		if (!(target instanceof Classifier) && !(target instanceof org.eclipse.uml2.uml.Package)) {
			return false;
		}

		return true;
	}

	protected Namespace getDefaultNamespace() {
		return (Namespace) ModelElementHelper.getRoot();
	}

	public UMLDiagram createClassDiagram(ElementFilter trans, EObject owner) {
		// The owner is cast to NamedElement, and the diagram kind is chosen by the class-diagram
		// literal.
		return createDiagram(trans, (NamedElement) owner, JmodelPackage.Literals.CLASS_DIAGRAM);
	}

	public Diagram createDiagramFor(ElementFilter trans, EObject owner) {
		return createClassDiagram(trans, owner);
	}
}
