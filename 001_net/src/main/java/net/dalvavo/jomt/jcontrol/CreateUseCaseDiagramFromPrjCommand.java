/*
 * Creates use case diagrams from the project view. isOwnerObject narrows the owners accepted by
 * the parent's check to classifiers and packages, and the root package serves as the default
 * namespace. prepareDiagram runs the parent preparation and then sets two frame visibility
 * properties from message text. createDiagramFor and newDiagram both hand off to createDiagram,
 * the first with the use case diagram type.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.Messages;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

public class CreateUseCaseDiagramFromPrjCommand extends CreateUMLDiagramFromPrjCommand {
	@Override
	protected boolean isOwnerObject(Object selectedObject) {
		if (!super.isOwnerObject(selectedObject)) {
			return false;
		}
		// A selection that is neither a Classifier nor a UML Package is rejected even when the
		// parent check accepts it.
		if (!(selectedObject instanceof Classifier) && !(selectedObject instanceof org.eclipse.uml2.uml.Package)) {
			return false;
		}
		return true;
	}

	protected Namespace getDefaultNamespace() {
		return (Namespace) ModelElementHelper.getRootPackage();
	}

	public UMLDiagram createDiagramFor(ElementFilter transaction, EObject container) {
		return createDiagram(transaction, (NamedElement) container, JmodelPackage.Literals.UML_USE_CASE_DIAGRAM);
	}
	
	private void applyFrameVisibility(Diagram diagram) {
		FramePresentation framePresentation = DiagramChecks.getFrame(diagram);
		// A diagram without a frame presentation gets no visibility settings.
		if (framePresentation != null) {
			framePresentation.setProperty("frame.model_element_type_visibility", Messages.bundle.getText("sysml.frame.model_element_type_visibility"));
			framePresentation.setProperty("frame.diagram_name_visibility", Messages.bundle.getText("sysml.frame.diagram_name_visibility"));
		}
	}
	
	@Override
	protected void prepareDiagram() throws CommandException {
		// The parent preparation runs first, and the frame settings are applied afterwards to the
		// diagram that getDiagram returns.
		super.prepareDiagram();
		
		// default visibility
		applyFrameVisibility(getDiagram());
	}

	public Diagram newDiagram(ElementFilter transaction, EObject container) {
		return createDiagram(transaction, container);
	}
	
}
