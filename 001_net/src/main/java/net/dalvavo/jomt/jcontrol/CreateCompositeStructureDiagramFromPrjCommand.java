/*
 * Creates a composite structure diagram from the project view for a selected classifier or
 * package, with the root package as default namespace; createDiagramFor delegates to
 * createCompositeStructureDiagram, which passes the selection to the inherited createDiagram with
 * the composite-structure diagram type.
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
 * 
 * Command for creating a new Composite Structure Diagram from Project View.
 * 
 */
public class CreateCompositeStructureDiagramFromPrjCommand extends
		CreateUMLDiagramFromPrjCommand {

	/**
	 * The superclass check must pass first; after that, only classifiers and packages qualify as
	 * owners.
	 */
	@Override
	protected boolean isOwnerObject(Object selectedElement) {
		if (!super.isOwnerObject(selectedElement)) {
			return false;
		}
		// Classifier or Package
		if (!(selectedElement instanceof Classifier)
				&& !(selectedElement instanceof org.eclipse.uml2.uml.Package)) {
			return false;
		}
		return true;
	}

	protected Namespace getDefaultNamespace() {
		return (Namespace) ModelElementHelper.getRootPackage();
	}

	/**
	 * The NamedElement cast matches the classifiers and packages that isOwnerObject accepts.
	 */
	public UMLDiagram createCompositeStructureDiagram(
			ElementFilter transaction, EObject selectedElement) {
		return createDiagram(transaction,
				(NamedElement) selectedElement,
				JmodelPackage.Literals.UML_COMPOSITE_STRUCTURE_DIAGRAM);
	}

	/**
	 * Overrides the creation hook to build a composite structure diagram.
	 */
	public Diagram createDiagramFor(ElementFilter transaction, EObject selectedElement) {
		return createCompositeStructureDiagram(transaction, selectedElement);
	}
}
